/*
 * Handles choosing mode 1. Non-VIP users get the pay dialog and a hide call. VIP users have the
 * mode switched in a coroutine on the given scope. While accelerating in mode 0 with VIP time
 * stopped, the switch waits on a dialog. In every other case it follows the same stop, pause and
 * restart steps as choosePayWayModeSwitch.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChooseModeVipOrPayClick(private val scope: CoroutineScope) :
    Function0<Unit> {
    override fun invoke() {
        if (UserInfo.isVip) {
            scope.launch {
                "currentMode.value ${currentMode.value}".logD()
                // All three conditions must hold. For example, currentMode 0 with vipTimeStatus
                // STOP and accState Success opens the dialog. With any other vipTimeStatus it
                // falls through to the direct switch below.
                if (currentMode.value == 0 && (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP) && accState.value == AccState.Success) {
                    // 加速中且 VIP 计时未开始：弹窗确认后切换到模式 1
                    Dialog.showStartVipTimeDialog(false, accGameId.value) {
                        // The mode changes only when this callback runs, not when the dialog
                        // opens.
                        UserInfo.accMode = 1
                        currentMode.value = UserInfo.accMode
                    }
                } else {
                    // This branch checks the stored UserInfo.accMode, while the check above reads
                    // currentMode.value. Both are always written together.
                    if (UserInfo.accMode == 1) {
                        AkMainViewModel.bs.hide()
                    } else {
                        UserInfo.accMode = 1
                        currentMode.value = UserInfo.accMode
                        if (accState.value != AccState.Success) {
                            AkMainViewModel.bs.hide()
                            return@launch
                        }
                        stopVpnService()
                        delay(100)
                        startAccAndShowDialog(accGameId.value)
                    }
                }
            }
        } else {
            // The pay dialog is requested first. The hide call is launched in the scope
            // afterwards.
            Dialog.showPayDialog(false)
            scope.launch {
                AkMainViewModel.bs.hide()
            }
        }
    }
}
