/*
 * When invoked, emits its constructor value into codUploadFlow; the scope is unused.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

class CodUploadEmitter(private val value: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        codUploadFlow.emit(value)
    }
}
