/*
 * Yields a coroutine block that suspends while the given sheet animates closed, then returns.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageHide2_5_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.hide() }
