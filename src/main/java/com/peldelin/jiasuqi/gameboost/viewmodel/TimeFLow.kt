/*
 * Exposes a cold polling flow on the view model, and each collector runs its own loop.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.TestSpeedUtil

import kotlin.Pair

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Emits the current ping pair every 5 seconds, forever.
val AccViewModel.timeFLow: Flow<Pair<Int, Int>>
    get() = flow {
        // The loop ends only when the collecting coroutine is cancelled or fails.
        while (true) {
            emit(TestSpeedUtil.pingStr.value)
            delay(5000)
        }
    }
