/*
 * Dismiss action that only clears the shared flag showing the acceleration-stop dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object AccStopDialogOnDismiss : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showAccStopDialogState.value = false
    }
}
