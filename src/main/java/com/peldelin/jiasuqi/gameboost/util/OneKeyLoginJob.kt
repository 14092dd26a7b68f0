/*
 * Performs one-key login with a token. The server result goes to an error reporter or a success
 * handler; a thrown exception hides the loading UI, records failure events and shows a failure
 * toast.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginData
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun oneKeyLoginJob(token: String, loginSuccessAction: (() -> Unit)?) {
    try {
        val checkResult = UserRepository().oneKeyLogin(OneKeyLoginData(token))
        if (checkResult != null) {
            checkResult.checkResultCS({ reportLoginError(it) }) { handleLoginResult(it, checkResult, loginSuccessAction) }
        }
    } catch (e: Exception) {
        // Only the UI steps switch to the main thread; the event calls between them run in the
        // caller's context.
        withContext(Dispatchers.Main) {
            hideLoginLoading()
        }
        addSensorsEventV2("App_LoginProcess", mapOf("Login_display" to 1, "result" to "失败", "errorcode" to e.message.toString()))
        addBuriedPointEventV2("login_result", "{\"isSuccess\": false, \"error\": \"${e.message}\",\"type\":\"一键登录\"}")
        withContext(Dispatchers.Main) {
            showLoginFailureToast()
        }
    }
}
