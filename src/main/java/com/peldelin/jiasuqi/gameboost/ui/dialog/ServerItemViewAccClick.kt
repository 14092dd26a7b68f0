/*
 * Restarts acceleration for a chosen server. Any running VPN is stopped first, then the game's
 * last acceleration time is saved, the shared sheet is hidden, and accBtnClick starts the new
 * session.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.accBtnClick
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterialApi::class)
suspend fun accBtnClickAfterStop( game: ServerData, viewModel: AccViewModel) {
    if(accState.value == AccState.Success){
        stopVpnService()
        // The 400 ms pause happens only when a stop was issued; in any other state the code goes
        // straight on.
        delay(400)
    }
    game.lastAcTime = System.currentTimeMillis()
    // The update is skipped when the DAO call returns null.
    gameAccListDao()?.update(game)
    AkMainViewModel.bs.hide()
    delay(100)
    accBtnClick(game, viewModel)
}
