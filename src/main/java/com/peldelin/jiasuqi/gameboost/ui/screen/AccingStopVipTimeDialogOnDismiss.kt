/*
 * Dismiss action that only clears the shared flag showing the switch-stop dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object AccingStopVipTimeDialogOnDismiss : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showAccingSwitchStopDialog.value = false
    }
}
