/*
 * Positive action that stops the VPN service in a coroutine and hides the stop-acceleration tips
 * dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StopAccTipsOnPositive(
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke(): Unit {
        // launch returns at once, so the dialog flag is cleared without waiting for the stop to
        // complete.
        scope.launch { stopVpnService() }
        Dialog.showStopAccTipsState.value = false
    }
}
