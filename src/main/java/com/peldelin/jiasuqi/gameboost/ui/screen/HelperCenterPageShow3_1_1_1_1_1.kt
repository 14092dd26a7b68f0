/*
 * Returns a suspend block that opens the given modal bottom sheet once a coroutine runs it.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageShow3_1_1_1_1_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.show() }
