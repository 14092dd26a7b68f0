/*
 * Sets the shared showFirstAccTipsState flag to false with no condition checked.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

private object FirstAccTipsDismiss : () -> Unit {
    override fun invoke() {
        Dialog.showFirstAccTipsState.value = false
    }
}
