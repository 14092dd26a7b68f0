package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Hides the shared sheet AkMainViewModel.bs. Suspends the caller until the hide call returns.
 */
@OptIn(ExperimentalMaterialApi::class)
suspend fun hideBottomSheet() {
    AkMainViewModel.bs.hide()
}
