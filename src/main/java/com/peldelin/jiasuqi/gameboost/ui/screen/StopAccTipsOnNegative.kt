package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * Cancelling only hides the tip. stopVpnService is not called.
 */
internal object StopAccTipsOnNegative : () -> Unit {
    override fun invoke(): Unit {
        Dialog.showStopAccTipsState.value = false
    }
}
