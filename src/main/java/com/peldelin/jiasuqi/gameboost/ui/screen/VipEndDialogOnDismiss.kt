/*
 * Dismiss action that only clears the shared flag showing the VIP-end dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object VipEndDialogOnDismiss : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showVipEndDialogState.value = false
    }
}
