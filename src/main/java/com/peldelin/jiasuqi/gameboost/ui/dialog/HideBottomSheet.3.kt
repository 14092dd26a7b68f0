package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Hides the shared sheet AkMainViewModel.bs.
 */
suspend fun hideBottomSheet() {
    AkMainViewModel.bs.hide()
}
