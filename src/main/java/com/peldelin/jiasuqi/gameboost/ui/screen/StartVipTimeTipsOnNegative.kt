/*
 * Negative action that only clears the shared flag showing the start-VIP-time tips dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object StartVipTimeTipsOnNegative : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showStartVipTimeTipsState.value = false
    }
}
