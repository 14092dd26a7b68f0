/*
 * Stores type 1 in bsType, then opens the modal bottom sheet and waits.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

suspend fun setTypeAndShowChooseDialogFrom7(
                    bsType: MutableState<Int>,
                    showChooseDialog: ModalBottomSheetState,
                ) {
                    // Done ahead of show(), so the sheet opens with this type already set.
                    bsType.value = 1
                    showChooseDialog.show()
                }
