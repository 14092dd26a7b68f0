/*
 * Stops the VPN service, waits 400 ms, closes the acceleration notification, then passes server
 * and viewModel to accBtnClick.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.accBtnClick
import com.peldelin.jiasuqi.gameboost.util.closeAccNotification
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

import kotlinx.coroutines.delay

internal suspend fun stopAccTipsAction(server: ServerData, viewModel: AccViewModel) {
    stopVpnService()
    // This is a suspending pause, so the calling coroutine waits the full 400 ms before the
    // notification closes and accBtnClick runs.
    delay(400)
    closeAccNotification()
    accBtnClick(server, viewModel)
}
