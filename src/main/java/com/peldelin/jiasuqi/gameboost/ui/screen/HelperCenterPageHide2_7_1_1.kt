/*
 * Returns a suspend block that closes the given sheet; calling this function by itself hides
 * nothing.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageHide2_7_1_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.hide() }
