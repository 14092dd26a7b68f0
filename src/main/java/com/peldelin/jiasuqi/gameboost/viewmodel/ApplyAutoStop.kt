/*
 * Hides bsShow, opens the auto-stop dialog, then fetches its button state.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

suspend fun applyAutoStop(viewModel: AkMainViewModel) {
    AkMainViewModel.bsShow.value = false
    viewModel.showAutoStopDialog.value = true
    viewModel.getAutoStopBtnState()
}
