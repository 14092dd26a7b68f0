/*
 * Polls the network state every five seconds until its coroutine is cancelled and sets a height
 * from each reading.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode

import kotlinx.coroutines.delay

suspend fun refreshNetState(
    netState: MutableState<Int>,
    height: MutableState<Dp>
) {
    // Reading once before the loop means the first height uses a fresh value.
    netState.value = getNetWorkState()
    while (true) {
        // 后台刷新网络状态
        height.value = if (netState.value == 1) 50.dp else if (currentMode.value == 0) 50.dp else 72.dp
        delay(5000)
        netState.value = getNetWorkState()
    }
}
