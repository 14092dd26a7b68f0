/*
 * Switches the acceleration mode to 1. It is a suspend function because it waits with delay, so it
 * must run in a coroutine. Already in mode 1, it only hides. Otherwise it stores mode 1 and, only
 * if accState is Success, stops and restarts acceleration for accGameId.value.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.delay

suspend fun choosePayWayModeSwitch() {
    if (UserInfo.accMode == 1) {
        AkMainViewModel.bs.hide()
    } else {
        UserInfo.accMode = 1
        currentMode.value = UserInfo.accMode
        if (accState.value != AccState.Success) {
            AkMainViewModel.bs.hide()
            return
        }
        stopVpnService()
        // The 100 ms pause separates stopVpnService from the restart.
        delay(100)
        startAccAndShowDialog(accGameId.value)
    }
}
