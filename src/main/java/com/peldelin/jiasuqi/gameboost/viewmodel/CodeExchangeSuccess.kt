/*
 * Applies a successful code exchange to Compose UI state, switching to the main dispatcher so
 * every write happens on the main thread.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeRespData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun codeExchangeSuccess(
    code: MutableState<String>,
    successStr: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>,
    data: CodeExchangeRespData?
) {
    withContext(Dispatchers.Main) {
        refreshHeartBeat()
        code.value = ""
        // A null response or missing info gives an empty message.
        successStr.value = data?.info ?: ""
        showSuccessDialog.value = true
    }
}
