/*
 * Logs out from a coroutine: resets the home page to index 0, calls logout, then pops one
 * navigation entry.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logoutAndPop(navHostController: NavHostController) {
    AkMainViewModel.setHomePage(0)
    logout()
    // NavHostController calls must run on the main dispatcher, whatever context the caller uses.
    withContext(Dispatchers.Main) {
        navHostController.popBackStack()
    }
}
