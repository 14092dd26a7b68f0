/*
 * Returns a deferred action that closes the bottom sheet; the opt-in is needed because this sheet
 * state is experimental Material API.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageHide2_3_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.hide() }
