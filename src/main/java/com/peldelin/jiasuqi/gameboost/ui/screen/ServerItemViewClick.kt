/*
 * Handles a tap on a server row. A VIP-only server tapped by a non-VIP user opens the pay dialog
 * and calls AkMainViewModel.bs.hide(). Any other tap makes the tapped server the game's only
 * selected server, then restarts acceleration in a coroutine.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ServerItemViewClick(
    private val server: ServerData.Server,
    private val scope: CoroutineScope,
    private val game: ServerData,
    private val viewModel: AccViewModel,
) : () -> Unit {
    override fun invoke() {
        // Only the value 1 marks a server as VIP-only; any other value lets the tap through.
        if (server.is_vip == 1 && !UserInfo.isVip) {
            Dialog.showPayDialog(true)
            scope.launch {
                AkMainViewModel.bs.hide()
            }
        } else {
            game.servers?.forEach { theServer ->
                theServer.isSelected = theServer.id == server.id
            }
            scope.launch {
                // If acceleration is already running successfully, the service is stopped and
                // given 300 ms before accBtnClick starts it again.
                if (accState.value == AccState.Success) {
                    stopVpnService()
                    delay(300)
                }
                game.lastAcTime = System.currentTimeMillis()
                // When gameAccListDao() returns null, the new timestamp is not saved.
                gameAccListDao()?.update(game)
                accBtnClick(game, viewModel)
            }
        }
    }
}
