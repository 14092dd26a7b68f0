/*
 * When invoked, emits its constructor value into reportIpFlow; the scope is unused.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

class ReportIpEmitter(private val value: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        reportIpFlow.emit(value)
    }
}
