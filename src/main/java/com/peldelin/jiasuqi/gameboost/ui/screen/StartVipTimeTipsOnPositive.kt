/*
 * Positive action for the start-VIP-time tips dialog: it hides the dialog, then calls
 * switchVipTime with 1 and passes it a callback that launches the follow-up work in the given
 * scope.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class StartVipTimeTipsOnPositive(
    private val viewModel: AkMainViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showStartVipTimeTipsState.value = false
        switchVipTime(1) {
            scope.launch {
                Dialog.switchVipDoneTimeAction?.invoke()
                // When acceleration is not in the Success state, the game in Dialog.tipGameId is
                // started; otherwise the running service is stopped and the game in accGameId is
                // restarted after a 100 ms pause.
                if (accState.value != AccState.Success) {
                    startAccAndShowDialog(Dialog.tipGameId)
                } else {
                    stopVpnService()
                    delay(100)
                    startAccAndShowDialog(accGameId.value)
                }
            }
        }
    }
}
