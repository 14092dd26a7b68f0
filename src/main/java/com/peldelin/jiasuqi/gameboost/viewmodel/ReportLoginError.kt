/*
 * Records a failed login: the login state becomes Error, and two analytics events carry the same
 * message.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

fun LoginViewModel.reportLoginError(error: String?) {
    // A null error turns into the text "null" in the state and in both events.
    loginState.value = LoginState.Error(error.toString())
    addSensorsEventV2(
        "App_LoginProcess",
        mapOf(
            "Login_display" to 2,
            "result" to "失败",
            "errorcode" to error.toString()
        )
    )
    addBuriedPointEventV2(
        "login_result",
        "{\"isSuccess\": false, \"error\": \"$error\",\"type\":\"验证码\"}"
    )
}
