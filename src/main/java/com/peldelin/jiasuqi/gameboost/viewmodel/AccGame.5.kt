package com.peldelin.jiasuqi.gameboost.viewmodel

// Stays out of the build: a second updateProgressFlow (AccGame.kt builds its own, which AccProgressCollector fits).

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil
import com.peldelin.jiasuqi.gameboost.util.logD
import java.net.Socket
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Emits 100 ticks 100 ms apart, about 10 seconds in total.
 */
private val updateProgressFlow: Flow<Boolean> = flow {
    repeat(100) {
        delay(100)
        emit(true)
    }
}
