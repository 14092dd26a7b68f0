/*
 * Polls getNetWorkState on the IO dispatcher and writes each result into a Compose state until the
 * calling coroutine is cancelled.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.runtime.MutableState

import com.peldelin.jiasuqi.gameboost.ui.home.getNetWorkState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Refreshes the network state once per second until cancelled.
internal suspend fun loadNetWorkState(netState: MutableState<Int>) = withContext(Dispatchers.IO) {
    while (true) {
        // Each pass overwrites the previous value, so readers only see the latest reading.
        netState.value = getNetWorkState()
        delay(1000L)
    }
}
