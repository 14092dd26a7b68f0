/*
 * Confirm action that runs the caller's positive-click callback first, then clears the shared flag
 * that shows the switch-stop dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal class AccingStopVipTimeDialogOnConfirm(
    private val onPosClick: () -> Unit,
) : () -> Unit {
    override fun invoke(): Unit {
        onPosClick()
        Dialog.showAccingSwitchStopDialog.value = false
    }
}
