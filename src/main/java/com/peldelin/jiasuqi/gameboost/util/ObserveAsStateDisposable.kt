/*
 * Ties a lifecycle to one observer, so disposing this Compose effect result removes that observer
 * from the lifecycle.
 */
package com.peldelin.jiasuqi.gameboost.util

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

private class ObserveAsStateDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() = lifecycle.removeObserver(observer)
}
