/*
 * Switches to the main dispatcher, then passes a fixed network-error message to the supplied error
 * callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleNetworkError(e: Throwable, onErrorAction: (String) -> Unit) {
    withContext(Dispatchers.Main) {
        reportNetworkError(onErrorAction)
    }
}
