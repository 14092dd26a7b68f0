/*
 * Dismiss action that only clears the shared flag showing the update dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object UpdateDialogOnDismiss : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showUpdateDialog.value = false
    }
}
