/*
 * Runs a once-per-second countdown on an AccViewModel. Each remaining second goes to
 * downTimeValue, and btnClickable stays false until the flow finishes.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * 倒计时期间禁用按钮，每秒更新剩余时间
 */
fun downTime(startTime: Int, viewModel: AccViewModel) = with(viewModel) {
    viewModelScope.launch {
        // onCompletion also runs if viewModelScope is cancelled, so the button is re-enabled
        // whenever collection stops.
        val countDownFlow = flow {
            // A delay follows every emit, including 0. So startTime 3 shows 3, 2, 1, 0 and
            // re-enables the button after about four seconds. A negative startTime emits nothing.
            for (i in startTime downTo 0) {
                emit(i)
                delay(1000)
            }
        }
            .flowOn(Dispatchers.Main)
            .onStart { btnClickable.value = false }
            .onCompletion { btnClickable.value = true }
        with(countDownFlow) {
            collect {
                downTimeValue.value = it
            }
        }
    }
}
