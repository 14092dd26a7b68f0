/*
 * A launchable suspend block that sets the main view model's home page to index 0.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.CoroutineScope

internal class SetHomePageLaunch : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AkMainViewModel.setHomePage(0)
    }
}
