/*
 * Wraps a modal bottom sheet state in a callable object; invoking it suspends while the sheet
 * animates to shown.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ChargeShowChooseDialog(private val showChooseDialog: ModalBottomSheetState) {
    internal suspend operator fun invoke(coroutineScope: CoroutineScope) {
        showChooseDialog.show()
    }
}
