/*
 * Runs the optional Dialog.switchVipDoneTimeAction callback, then starts acceleration. With no
 * successful session it starts Dialog.tipGameId directly; otherwise it stops the VPN, waits 200 ms
 * and restarts accGameId.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.ui.screen.startAccAndShowDialog
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

import kotlinx.coroutines.delay

internal suspend fun startVipTimeTipsAction() {
        Dialog.switchVipDoneTimeAction?.invoke()
        // Without a successful session there is nothing to stop, so the tip's game is started
        // instead of accGameId.
        if (accState.value != AccState.Success) {
            startAccAndShowDialog(Dialog.tipGameId)
            return
        }
        stopVpnService()
        delay(200)
        startAccAndShowDialog(accGameId.value)
    }
