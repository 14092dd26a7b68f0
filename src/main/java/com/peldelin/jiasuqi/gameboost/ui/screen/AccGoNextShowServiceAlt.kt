package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Hides the bottom sheet if it is showing, then opens the server chooser.
 */
suspend fun accGoNextShowServiceAlt(serverData: ServerData) {
    if (AkMainViewModel.bsShow.value) {
        AkMainViewModel.bsShow.value = false
        AkMainViewModel.bs.hide()
    }
    // Runs whether or not the sheet was showing, and only after hide() has returned.
    com.peldelin.jiasuqi.gameboost.ui.home.showChooseService(serverData)
}
