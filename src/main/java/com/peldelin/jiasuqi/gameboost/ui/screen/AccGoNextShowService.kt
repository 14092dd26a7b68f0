package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Hides the bottom sheet if it is showing, then opens the server chooser.
 */
suspend fun accGoNextShowService(serverData: ServerData) {
    if (AkMainViewModel.bsShow.value) {
        // The flag is cleared before hide() runs; the chooser opens only after hide() returns.
        AkMainViewModel.bsShow.value = false
        AkMainViewModel.bs.hide()
    }
    com.peldelin.jiasuqi.gameboost.ui.home.showChooseService(serverData)
}
