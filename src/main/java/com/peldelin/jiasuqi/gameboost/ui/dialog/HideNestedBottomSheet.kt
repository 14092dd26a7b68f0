/*
 * Suspending wrapper that only calls hide on AkMainViewModel.bs.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

suspend fun hideNestedBottomSheet() {
    AkMainViewModel.bs.hide()
}
