/*
 * Runs the success callback on the main dispatcher, suspending until it returns.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleAuthSuccess(onSuccess: () -> Unit, result: Any) {
    withContext(Dispatchers.Main) {
        reportAuthSuccess(onSuccess)
    }
}
