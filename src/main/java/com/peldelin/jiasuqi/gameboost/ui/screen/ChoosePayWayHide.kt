/*
 * Suspends while the given modal bottom sheet is being hidden.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@ExperimentalMaterialApi
suspend fun choosePayWayHide(
    state: ModalBottomSheetState
) {
    state.hide()
}
