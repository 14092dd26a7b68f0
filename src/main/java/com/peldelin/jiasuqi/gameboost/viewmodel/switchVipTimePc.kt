/*
 * Sets shared vipTimeStatus to PC, then calls onSuccess when it is non-null.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.UserInfo

suspend fun switchVipTimePc(onSuccess: (() -> Unit)?) {
    AkMainViewModel.vipTimeStatus.value = UserInfo.AccTimeStatus.PC
    onSuccess?.invoke()
}
