package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideBottomSheet() {
    AkMainViewModel.bs.hide()
}
