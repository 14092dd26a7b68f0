package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

/**
 * Keeps the view model so every click reads btnClickable's current value.
 */
private class FirstAccTipsConfirmClick(private val viewModel: AccViewModel) : () -> Unit {
    override fun invoke() {
        // The tips only close once the accelerate button is clickable again
        if (viewModel.btnClickable.value) {
            Dialog.showFirstAccTipsState.value = false
        }
    }
}
