/*
 * Handles a send-code reply: success calls setSmsCodeTime, an error is tracked with the phone
 * number and published as SendCodeState.Error, and other result kinds change nothing.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

fun LoginViewModel.handleSendCodeResult(result: AkResult<Any?>?, phone: String) {
    result ?: return
    when (result) {
        is AkResult.Success -> {
            result.data
            setSmsCodeTime()
        }

        is AkResult.Error -> {
            val error = result.exception.message
            addSensorsEventV2(
                "sendmsg_fail",
                mapOf(
                    "num" to phone,
                    "source" to "register_phone",
                    "errorcode" to error.toString()
                )
            )
            // A null exception message arrives here as the string "null", because toString is
            // called on the nullable message.
            _sendCodeState.value = SendCodeState.Error(error.toString())
        }

        else -> {}
    }
}
