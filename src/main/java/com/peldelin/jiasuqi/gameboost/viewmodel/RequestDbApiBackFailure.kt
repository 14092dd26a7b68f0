/*
 * Adapts a one-argument failure callback; a null msg reaches onFailed as the string "null", and
 * the scope is unused.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.CoroutineScope

class RequestDbApiBackFailure(
    private val onFailed: (String) -> Unit
) : suspend (CoroutineScope, String?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, msg: String?) {
        onFailed(msg.toString())
    }
}
