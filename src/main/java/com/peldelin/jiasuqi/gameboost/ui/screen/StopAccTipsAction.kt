package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.ui.dialog.showGoScoreDialogData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import kotlinx.coroutines.CoroutineScope

internal class StopAccTipsAction(
    private val chooseTips: MutableState<Boolean>,
    private val viewModel: AccViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (chooseTips.value) {
            // A checked tips box resets VIP time to zero.
            switchVipTime(0)
        }
        // The score prompt needs both the flag and isShowFeedbackDialog. The tips dialog closes
        // before the VPN service stops.
        if (MainActivity.showFeedbackDialog.value && MainActivity.isShowFeedbackDialog()) {
            showGoScoreDialogData.value = true
        }
        viewModel.showStopAccTipsDialog.value = false
        stopVpnService()
    }
}
