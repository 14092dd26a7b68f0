/*
 * Marks shared vipTimeStatus as STOP, then invokes onSuccess only when a callback was passed.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.UserInfo

suspend fun switchVipTimeStopFirst(onSuccess: (() -> Unit)?) {
    AkMainViewModel.vipTimeStatus.value = UserInfo.AccTimeStatus.STOP
    if (onSuccess != null) {
        onSuccess()
    }
}
