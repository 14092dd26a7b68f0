/*
 * Switches to the main dispatcher, then reports a fixed authentication-failure message through the
 * supplied error callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleAuthFailure(onErrorAction: (String) -> Unit, reason: String) {
    withContext(Dispatchers.Main) {
        reportAuthFailure(onErrorAction)
    }
}
