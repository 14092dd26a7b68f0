/*
 * Negative action that only clears the shared flag showing the stop-acceleration tips dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

internal object StopAccTipsOnNegative : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showStopAccTipsState.value = false
    }
}
