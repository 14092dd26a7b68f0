/*
 * Each emission publishes Loading with currentProgress scaled from 0–1000 to 0–1 (500 gives 0.5),
 * ignoring the Boolean; stopping, Fail or reaching 1000 cancels updateJob instead.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.flow.FlowCollector

object AccProgressCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!accStopped && currentProgress < 1000f && accState.value != AccState.Fail) {
            accState.value = AccState.Loading(currentProgress / 1000f)
        } else {
            updateJob?.cancel()
        }
        if (currentProgress >= 1000f) {
            updateJob?.cancel()
        }
    }
}
