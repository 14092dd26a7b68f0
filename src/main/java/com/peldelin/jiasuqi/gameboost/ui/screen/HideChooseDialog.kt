/*
 * Suspends until the modal bottom sheet has finished hiding, via ModalBottomSheetState.hide().
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ModalBottomSheetState

suspend fun hideChooseDialog(showChooseDialog: ModalBottomSheetState) {
                                showChooseDialog.hide()
                            }
