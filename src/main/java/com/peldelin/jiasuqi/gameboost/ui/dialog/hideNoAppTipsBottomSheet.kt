/*
 * Suspends while calling hide() on AkMainViewModel.bs, so it must run inside a coroutine.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@ExperimentalMaterialApi
suspend fun hideNoAppTipsBottomSheet() {
    AkMainViewModel.bs.hide()
}
