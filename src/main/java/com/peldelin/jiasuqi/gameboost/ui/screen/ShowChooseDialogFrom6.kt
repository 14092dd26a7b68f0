/*
 * Suspends until the modal bottom sheet has finished its show animation.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState

suspend fun showChooseDialogFrom6(showChooseDialog: ModalBottomSheetState) {
            showChooseDialog.show()
        }
