/*
 * Writes 1 into bsType and then suspends until the bottom sheet is shown.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

suspend fun setTypeAndShowChooseDialogFrom5(
                    bsType: MutableState<Int>,
                    showChooseDialog: ModalBottomSheetState,
                ) {
                    // Assigned before show(), so the new type is in place once opening begins.
                    bsType.value = 1
                    showChooseDialog.show()
                }
