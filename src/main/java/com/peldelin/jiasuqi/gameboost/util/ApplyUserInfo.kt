/*
 * Copies heartbeat user info into the UserInfo singleton, then mirrors it into AkMainViewModel's
 * observable fields. A null info gives zero times and the anonymous nickname.
 */
package com.peldelin.jiasuqi.gameboost.util

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

internal fun applyUserInfo(
    result: AkResult<LoginResultData>,
    info: LoginResultData.UserInfo?
) {
    logD("getHeartBeat:$result")
    // total_seconds wins; vpn_special_time counts only when total_seconds is null, e.g. null and
    // 3600 give 3600, so isVip is true.
    UserInfo.allTime = info?.total_seconds ?: (info?.vpn_special_time ?: 0L)
    UserInfo.isVip = UserInfo.allTime > 0
    UserInfo.phone = info?.user_account ?: ""
    UserInfo.userNick = info?.user_account?.ifEmpty { "匿名用户" }?.toString() ?: "匿名用户"
    // Only an 11-character nickname goes through getHideStr for display; UserInfo keeps the raw
    // nickname.
    AkMainViewModel.userName.value = UserInfo.userNick.run {
        if (length == 11) UserInfo.userNick.getHideStr() else UserInfo.userNick
    }
    AkMainViewModel.isVip.value = UserInfo.isVip
    AkMainViewModel.allVipTime.value = UserInfo.allTime
    AkMainViewModel.pcVipTime.value = info?.total_seconds ?: 0L
    AkMainViewModel.mobileVipTime.value = info?.vpn_special_time ?: 0L
    AkMainViewModel.currentUserInfo.value = info
}
