/*
 * Switches the acceleration mode to 0 inside a coroutine launched in the given scope. If mode 0 is
 * already set, it only calls AkMainViewModel.bs.hide(). Otherwise it stores mode 0 in both
 * UserInfo.accMode and currentMode. It then stops the service and restarts acceleration for the
 * same game.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChooseModeNormalClick(private val scope: CoroutineScope) :
    Function0<Unit> {
    override fun invoke() {
        scope.launch {
            if (UserInfo.accMode == 0) {
                AkMainViewModel.bs.hide()
            } else {
                UserInfo.accMode = 0
                currentMode.value = UserInfo.accMode
                // The mode stays 0 even on this early exit. Only an acceleration in the Success
                // state gets restarted.
                if (accState.value != AccState.Success) {
                    AkMainViewModel.bs.hide()
                    return@launch
                }
                stopVpnService()
                // There is a 100 ms pause between stopping and restarting, and the restart reuses
                // accGameId.value.
                delay(100)
                startAccAndShowDialog(accGameId.value)
            }
        }
    }
}
