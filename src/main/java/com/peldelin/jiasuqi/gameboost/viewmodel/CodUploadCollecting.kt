/*
 * Collects codUploadFlow into CodUploadCollector, suspending while the collection lasts; the scope
 * argument is unused.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

class CodUploadCollecting : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        codUploadFlow.collect(CodUploadCollector)
    }
}
