/*
 * Sets acceleration mode to 0. If the mode is already 0, or no acceleration has reached Success,
 * it only hides AkMainViewModel.bs. Otherwise it stops the VPN service, waits 200 ms and restarts
 * acceleration for accGameId.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.ui.screen.startAccAndShowDialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

import kotlinx.coroutines.delay

internal suspend fun chooseModeAcc() {
    if (UserInfo.accMode == 0) {
        AkMainViewModel.bs.hide()
        return
    }
    // The mode is saved and published before the state check, so currentMode changes even when
    // nothing is restarted.
    UserInfo.accMode = 0
    currentMode.value = UserInfo.accMode
    if (accState.value != AccState.Success) {
        AkMainViewModel.bs.hide()
        return
    }
    stopVpnService()
    delay(200)
    startAccAndShowDialog(accGameId.value)
}
