/*
 * Moves acceleration to mode 1 and, if an acceleration is already running, restarts it so the new
 * mode takes effect. The one exception is a successful mode-0 acceleration with VIP time stopped
 * outside the free period. In that case it only shows the start-VIP-time dialog, whose callback
 * sets mode 1 without restarting. If the mode is already 1, or nothing is accelerating, it calls
 * hide on AkMainViewModel.bs and returns.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.startAccAndShowDialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.delay

suspend fun chooseModeStart() {
    logD("currentMode.value ${currentMode.value}")
    // Accelerating in mode 0 with VIP time stopped: ask to start VIP time before switching
    if (currentMode.value == 0 &&
        AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP &&
        accState.value == AccState.Success
        && !MainActivity.isFreePeriod.value
    ) {
        Dialog.showStartVipTimeDialog(false, accGameId.value) {
            UserInfo.accMode = 1
            currentMode.value = UserInfo.accMode
        }
        return
    }
    if (UserInfo.accMode == 1) {
        AkMainViewModel.bs.hide()
        return
    }
    // The mode is stored even when nothing is running, so the next start uses mode 1.
    UserInfo.accMode = 1
    currentMode.value = UserInfo.accMode
    if (accState.value != AccState.Success) {
        AkMainViewModel.bs.hide()
        return
    }
    // Stops the running service and waits 200 ms before restarting for the same accGameId in the
    // new mode.
    stopVpnService()
    delay(200)
    startAccAndShowDialog(accGameId.value)
}
