/*
 * Charge action for the VIP-end dialog: it navigates to the "charge" route, then hides the dialog
 * by clearing its shared flag.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import androidx.navigation.NavHostController

internal class VipEndDialogOnCharge(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke(): Unit {
        navController.navigate("charge")
        Dialog.showVipEndDialogState.value = false
    }
}
