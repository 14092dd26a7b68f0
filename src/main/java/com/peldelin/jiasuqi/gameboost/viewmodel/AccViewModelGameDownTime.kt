/*
 * Starts a fixed countdown in viewModelScope. onStart(3) fires before the first delay, and the
 * emitted values are collected and discarded.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 游戏倒计时，开始时回调 onStart(3)，之后每秒发出剩余秒数
 */
fun AccViewModel.startGameDownTime(onStart: (Int) -> Unit) {
    viewModelScope.launch {
        flow {
            for (i in 3 downTo 0) {
                // Because each delay comes before its emit, the flow runs for about four seconds.
                delay(1000)
                emit(i)
            }
        }
            .onStart { onStart(3) }
            .collect()
    }
}
