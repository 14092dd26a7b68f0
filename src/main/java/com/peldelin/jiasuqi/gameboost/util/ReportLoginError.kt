/*
 * Reports a failed one-key login through two analytics calls, then shows the failure toast on the
 * main thread.
 */
package com.peldelin.jiasuqi.gameboost.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 处理登录失败，上报错误信息并在主线程提示 */
internal suspend fun reportLoginError(error: String?) {
    addSensorsEventV2(
        "App_LoginProcess", mapOf(
            "Login_display" to 1,
            "result" to "失败",
            "errorcode" to error.toString()
        )
    )
    addBuriedPointEventV2(
        "login_result", "{\"isSuccess\": false, \"error\": \"$error\",\"type\":\"一键登录\"}"
    )
    withContext(Dispatchers.Main) { loginFailureToast() }
}
