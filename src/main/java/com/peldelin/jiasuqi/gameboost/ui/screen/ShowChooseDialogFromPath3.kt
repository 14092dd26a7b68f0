/*
 * Suspends the calling coroutine until the modal bottom sheet is fully shown.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState

suspend fun showChooseDialogFromPath3(showChooseDialog: ModalBottomSheetState) {
                        showChooseDialog.show()
                    }
