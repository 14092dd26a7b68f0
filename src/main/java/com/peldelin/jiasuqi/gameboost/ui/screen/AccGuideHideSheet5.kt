/*
 * Hides the shared bottom sheet AkMainViewModel.bs when invoked as a suspend lambda; the passed
 * coroutine scope is ignored.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class AccGuideHideSheet5 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AkMainViewModel.bs.hide()
    }
}
