/*
 * bsShow is cleared and the hide call awaited only when bsShow is set; the dialog opens either
 * way.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

suspend fun hideSheetAndShowModeChoose() {
    if (AkMainViewModel.bsShow.value) {
        AkMainViewModel.bsShow.value = false
        AkMainViewModel.bs.hide()
    }
    showModeChooseDialog()
}
