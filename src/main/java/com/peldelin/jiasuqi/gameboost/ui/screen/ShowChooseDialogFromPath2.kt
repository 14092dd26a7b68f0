/*
 * Opens the bottom sheet; the call suspends, so it must run in a coroutine.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState

suspend fun showChooseDialogFromPath2(showChooseDialog: ModalBottomSheetState) {
                                        showChooseDialog.show()
                                    }
