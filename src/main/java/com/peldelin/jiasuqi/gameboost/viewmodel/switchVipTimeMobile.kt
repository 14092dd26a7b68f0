/*
 * Sets the shared vipTimeStatus to MOBILE, then runs onSuccess if one was given.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.UserInfo

suspend fun switchVipTimeMobile(onSuccess: (() -> Unit)?) {
    AkMainViewModel.vipTimeStatus.value = UserInfo.AccTimeStatus.MOBILE
    onSuccess?.invoke()
}
