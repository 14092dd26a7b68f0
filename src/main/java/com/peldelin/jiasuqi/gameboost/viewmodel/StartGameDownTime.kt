/*
 * Counts down from 5 to 0, one value per second, and the caller stays suspended until the count
 * finishes. onStart receives 5 before the first value, each value reaches onTime, and onCompletion
 * runs when the flow ends.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.coroutineScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

suspend fun AccViewModel.gameDownTime(
    onStart: (Int) -> Unit,
    onCompletion: () -> Unit,
    onfinish: () -> Unit,
    onTime: (Int) -> Unit
) {
    coroutineScope {
        flow {
            for (time in 5 downTo 0) {
                emit(time)
                // The delay also follows the 0 emission, so the whole count takes about six
                // seconds.
                delay(1000)
            }
        }
            .onStart {
                onStart.invoke(5)
            }
            .onCompletion {
                onCompletion.invoke()
            }.collect {
                // onfinish runs before onTime(0). onCompletion also runs if the calling job is
                // cancelled mid-count.
                if (it == 0) onfinish.invoke()
                onTime.invoke(it)
            }
    }
}
