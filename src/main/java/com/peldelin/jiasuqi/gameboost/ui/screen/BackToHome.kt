/*
 * Pops the current screen, then sets the home page from the download tab: tab 1 selects page 0,
 * and any other tab selects page 1.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

suspend fun backToHome(
    navController: NavHostController,
    viewModel: DownloadViewModel
) {
    navController.popBackStack()
    AkMainViewModel.setHomePage(if (viewModel.chooseTab.value == 1) 0 else 1)
}
