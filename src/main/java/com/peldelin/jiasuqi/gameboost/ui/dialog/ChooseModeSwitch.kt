/*
 * Same flow as chooseModeStart without the VIP-time check. It sets mode 1, keeping
 * UserInfo.accMode and currentMode equal. It calls hide on AkMainViewModel.bs when the mode is
 * already 1 or nothing is accelerating. Otherwise it stops the VPN service, waits 200 ms and
 * restarts acceleration for accGameId.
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

suspend fun chooseModeSwitch() {
    if (UserInfo.accMode == 1) {
        AkMainViewModel.bs.hide()
        return
    }
    UserInfo.accMode = 1
    currentMode.value = UserInfo.accMode
    if (accState.value != AccState.Success) {
        AkMainViewModel.bs.hide()
        return
    }
    stopVpnService()
    delay(200)
    startAccAndShowDialog(accGameId.value)
}
