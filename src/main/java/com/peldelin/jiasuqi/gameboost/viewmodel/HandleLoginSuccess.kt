/*
 * Finishes a successful login: the login data is refreshed first, then the success state and both
 * analytics events are set inside the refreshHeartBeat block, so they happen only when that block
 * runs.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2

suspend fun LoginViewModel.handleLoginSuccess(data: LoginResultData?) {
    reFreshLoginData(data)
    refreshHeartBeat {
        loginState.value = LoginState.Success
        // Login_first is "true" only when free_time is positive; null data or null free_time
        // counts as 0, giving "false".
        addSensorsEventV2(
            "App_LoginProcess",
            mapOf(
                "Login_display" to 2,
                "result" to "成功",
                "num" to UserInfo.userId.toString(),
                "Login_first" to if ((data?.free_time ?: 0) > 0) "true" else "false"
            )
        )
        addBuriedPointEventV2(
            "login_result",
            "{\"isSuccess\": true, \"type\":\"验证码\"}"
        )
    }
}
