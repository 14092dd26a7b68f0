/*
 * Counts down by seconds off the main dispatcher, writing each value with "s" to closeBtnText,
 * then "X" and onFinish.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

//按秒倒计时，更新关闭按钮上的数字，结束后显示"X"并回调
suspend fun runAdCloseTimer(
    maxTime: Int,
    viewModel: AkMainViewModel,
    onFinish: ()->Unit,
) {
    flow {
        // maxTime 3 shows 3s, 2s, 1s, 0s, one per second.
        for (i in maxTime downTo 0) {
            delay(1000)
            emit(i.toString())
        }
    }.flowOn(Dispatchers.Default)
        .onStart {
        }
        .onCompletion {
            viewModel.closeBtnText.value = "X"
            onFinish()
        }
        .collect{
            viewModel.closeBtnText.value = it+"s"
        }
}
