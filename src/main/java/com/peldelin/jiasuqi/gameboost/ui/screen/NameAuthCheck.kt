/*
 * Maps a name-auth result code either to accGoNext or to a dialog flag on AccViewModel.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

internal fun nameAuthCheck(code: Int, remain_service_time: Int, data: ServerData) {
    logD(" viewModel.nameAuthCheck " + code)
    // Result codes of the name-auth check
    when (code) {
        0 -> {
            accGoNext(data)
        }
        1001 -> {
            // Under 1001, only a real-name-authenticated user with remain_service_time of zero or
            // less is stopped; everyone else proceeds.
            if (UserInfo.userRealNameAuth) {
                if (remain_service_time > 0) accGoNext(data)
                else AccViewModel.showNameAuthTimeTipsDialog.value = true
            } else accGoNext(data)
        }
        1002 -> {
            AccViewModel.showNameAuthDialog.value = true
            // This lambda lets the dialog call accGoNext with this same data later.
            AccViewModel.nameAuthLaterAction = {
                accGoNext(data)
            }
        }
        else -> {}
    }
}
