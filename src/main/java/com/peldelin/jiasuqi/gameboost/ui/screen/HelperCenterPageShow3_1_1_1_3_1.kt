/*
 * Wraps the sheet's suspending show() so that a coroutine can open the sheet later; the opt-in
 * covers the experimental sheet state.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageShow3_1_1_1_3_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.show() }
