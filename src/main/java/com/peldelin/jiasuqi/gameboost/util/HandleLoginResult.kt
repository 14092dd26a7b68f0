/*
 * Runs after a successful one-key login: it sets the push alias, refreshes login data, sends two
 * analytics events, applies heartbeat user info, clears booked-game state, closes the login screen
 * and finally runs the caller's action.
 */
package com.peldelin.jiasuqi.gameboost.util

import cn.jpush.android.api.JPushInterface

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.localBookedGames
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.viewmodel.reFreshLoginData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 处理登录成功逻辑 */
internal suspend fun handleLoginResult(
    data: LoginResultData?,
    loginResult: AkResult<LoginResultData>,
    loginSuccessAction: (() -> Unit)?
) {
    // A missing user id falls back to an empty alias.
    JPushInterface.setAlias(MainActivity.mainActivity, 123, data?.user_info?.user_id ?: "")
    reFreshLoginData(data)
    addSensorsEventV2(
        "App_LoginProcess", mapOf(
            "Login_display" to 1,
            "result" to "成功",
            "num" to UserInfo.userId.toString(),
            "Login_first" to if (data?.free_time ?: 0 > 0) "true" else "false"
        )
    )
    addBuriedPointEventV2(
        "login_result", "{\"isSuccess\": true, \"type\":\"一键登录\"}"
    )
    // If getHeartBeat returns null, applyUserInfo is skipped and the earlier user info stays.
    UserRepository().getHeartBeat()?.checkResultCS { info -> applyUserInfo(loginResult, info) }
    refreshHeartBeat()
    // Page, cached bookings and the observed list are reset together, so the next book-list load
    // starts at page one.
    AkMainViewModel.bookListPage = 1
    localBookedGames.clear()
    AkMainViewModel.bookGameListData.value = ArrayList()
    // The auth activity is closed on the main thread before the caller's action runs.
    withContext(Dispatchers.Main) { finishOneKeyAuth() }
    loginSuccessAction?.invoke()
}
