/*
 * Returns a suspend block that hides the given modal bottom sheet; nothing moves until a coroutine
 * runs it.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
private fun HelperCenterPageHide2_11_1(bs: ModalBottomSheetState): suspend CoroutineScope.() -> Unit = { bs.hide() }
