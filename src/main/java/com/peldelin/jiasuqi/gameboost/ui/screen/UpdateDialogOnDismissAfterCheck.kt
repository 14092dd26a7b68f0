/*
 * Dismiss action that, like UpdateDialogOnDismiss, only clears the shared update-dialog flag.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object UpdateDialogOnDismissAfterCheck : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showUpdateDialog.value = false
    }
}
