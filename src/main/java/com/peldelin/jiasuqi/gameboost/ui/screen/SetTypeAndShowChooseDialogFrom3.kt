/*
 * Sets bsType to 1, then suspends while the modal bottom sheet opens.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

suspend fun setTypeAndShowChooseDialogFrom3(
                    bsType: MutableState<Int>,
                    showChooseDialog: ModalBottomSheetState,
                ) {
                    // Set first, so the type is already current as the sheet opens.
                    bsType.value = 1
                    showChooseDialog.show()
                }
