/*
 * Wraps the sheet's suspending hide() in a block that a coroutine launcher such as launch can run
 * later.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageHide2_1_2(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.hide() }
