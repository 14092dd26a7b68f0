/*
 * Sets shared vipTimeStatus to STOP before calling onSuccess, so the callback already sees STOP.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.UserInfo

suspend fun switchVipTimeStopSecond(onSuccess: (() -> Unit)?) {
    AkMainViewModel.vipTimeStatus.value = UserInfo.AccTimeStatus.STOP
    if (onSuccess != null) {
        onSuccess()
    }
}
