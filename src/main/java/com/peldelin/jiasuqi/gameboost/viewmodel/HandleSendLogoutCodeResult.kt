/*
 * Handles a send-code reply like handleSendCodeResult but without the tracking event: success
 * calls setSmsCodeTime, and an error message, or "null" when absent, becomes SendCodeState.Error.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult

fun LoginViewModel.handleSendLogoutCodeResult(result: AkResult<Any?>?) {
    result ?: return
    when (result) {
        is AkResult.Success -> {
            result.data
            setSmsCodeTime()
        }

        is AkResult.Error -> {
            val error = result.exception.message
            _sendCodeState.value = SendCodeState.Error(error.toString())
        }

        else -> {}
    }
}
