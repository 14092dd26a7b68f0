/*
 * Opens the modal bottom sheet, suspending until the show animation ends.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState

suspend fun showChooseDialogFrom7(showChooseDialog: ModalBottomSheetState) {
                showChooseDialog.show()
            }
