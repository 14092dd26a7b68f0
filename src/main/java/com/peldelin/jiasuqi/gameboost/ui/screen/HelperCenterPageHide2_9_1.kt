/*
 * Packages hiding the given bottom sheet as a suspend lambda for a coroutine launcher to execute
 * later.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageHide2_9_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.hide() }
