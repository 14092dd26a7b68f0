package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Suspends the caller until the hide call returns.
 */
internal suspend fun hideBottomSheet() {
        AkMainViewModel.bs.hide()
    }
