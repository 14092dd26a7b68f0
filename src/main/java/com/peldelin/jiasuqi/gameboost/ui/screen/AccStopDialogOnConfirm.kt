/*
 * Confirm action that pops the current navigation entry, then clears the shared flag that shows
 * the acceleration-stop dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import androidx.navigation.NavController

internal class AccStopDialogOnConfirm(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke(): Unit {
        navController.popBackStack()
        Dialog.showAccStopDialogState.value = false
    }
}
