/*
 * Before opening the service chooser for an item, closes the shared bottom sheet if its flag says
 * it is showing.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.CoroutineScope

internal class HideSheetThenShowChooseService(private val item: ServerData) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Close the bottom sheet first if it is open
        if (AkMainViewModel.bsShow.value) {
            // The flag is cleared before hide() is called, so anything reading it sees the sheet
            // as closed first.
            AkMainViewModel.bsShow.value = false
            AkMainViewModel.bs.hide()
        }
        showChooseService(item)
    }
}
