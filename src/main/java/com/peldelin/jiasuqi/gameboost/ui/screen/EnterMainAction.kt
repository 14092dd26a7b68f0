/*
 * Sends the user from the launch screen to the main screen. It then marks the app as entered and
 * no longer a first open, and hides the launch dialog before the delayed dialog step starts.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.launchDialogDelay
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class EnterMainAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("main") {
            launchSingleTop = true
            // Popping launch inclusively removes it from the back stack, so Back on main cannot
            // return to it.
            popUpTo("launch") {
                inclusive = true
            }
        }
        MainActivity.hasIntoApp.value = true
        UserInfo.isFirstOpen = false
        Dialog.showLaunchDialog.value = false
        // Posts App.initGMAD, which App waits for on a first open before setting up the SDKs.
        MainScope().launch { launchDialogDelay() }
    }
}
