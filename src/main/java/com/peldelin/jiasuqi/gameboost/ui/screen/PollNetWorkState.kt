package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.ui.home.getNetWorkState
import kotlinx.coroutines.delay

/**
 * Refreshes netState every 5 seconds; it never returns and stops only when its coroutine is
 * cancelled.
 */
suspend fun pollNetWorkState(netState: MutableState<Int>) {
    while (true) {
        netState.value = getNetWorkState()
        delay(5000)
    }
}
