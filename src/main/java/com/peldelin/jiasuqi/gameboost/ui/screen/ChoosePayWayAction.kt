package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ChoosePayWayAction(private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        // VIP users only get refreshHeartBeat(); everyone else sees the pay dialog first, then bs.hide()
        // is launched.
        if (UserInfo.isVip) {
            scope.launch {
                refreshHeartBeat()
            }
        } else {
            Dialog.showPayDialog(false)
            scope.launch {
                AkMainViewModel.bs.hide()
            }
        }
    }
    
}
