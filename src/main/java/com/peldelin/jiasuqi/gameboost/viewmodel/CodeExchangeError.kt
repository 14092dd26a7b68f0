/*
 * Shows an error message through optional Compose state, on the main dispatcher.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun codeExchangeError(err: MutableState<String>?, s: String?) {
    withContext(Dispatchers.Main) {

        // A null message becomes empty; a null state is skipped.
        err?.value = s ?: ""
    }
}
