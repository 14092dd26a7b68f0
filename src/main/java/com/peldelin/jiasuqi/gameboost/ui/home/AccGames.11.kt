package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.peldelin.jiasuqi.gameboost.viewmodel.accState

// Helpers that open the bottom sheets by updating shared view-model state,
// and two small setters for text state.

fun showChooseService(data: ServerData) {
    AkMainViewModel.chooseServerGameId.value = data.game_id
    AkMainViewModel.chooseServerGameData.value = data
    // The type is set before bsShow, so the sheet becomes visible already carrying the new type.
    AkMainViewModel.bottomSheetType.value = BottomSheetType.ChooseService
    AkMainViewModel.bsShow.value = true
}

fun showStartAccDialog() {
    accState.value = AccState.Init // Reset state
    // Clears any server data left by showChooseService, so the StartAcc sheet does not see an
    // earlier selection.
    AkMainViewModel.chooseServerGameData.value = null
    AkMainViewModel.bottomSheetType.value = BottomSheetType.StartAcc
    AkMainViewModel.bsShow.value = true
}

fun showModeChooseDialog() {
    // Leaves chooseServerGameData as it is.
    AkMainViewModel.bottomSheetType.value = BottomSheetType.ChooseMode
    AkMainViewModel.bsShow.value = true
}

private fun setStateText(
    abnormalText: MutableState<String>,
    text: String
) {
    abnormalText.value = text
}

private fun setNestedStateText(
    abnormalText: MutableState<String>,
    text: String
) {
    abnormalText.value = text
}
