/*
 * Overwrites AkMainViewModel's shared vipTimeStatus with PC, whatever it held before.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.UserInfo

suspend fun setVipTimeStatusPc() {
    AkMainViewModel.vipTimeStatus.value = UserInfo.AccTimeStatus.PC
}
