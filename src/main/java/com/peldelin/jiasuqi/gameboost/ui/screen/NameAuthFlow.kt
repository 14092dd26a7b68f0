package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

/**
 * Runs a name-auth check and raises one dialog flag from the result code: 0 raises the done
 * dialog, 1001 with remark above zero also raises done, 1001 otherwise raises time tips, and 1002
 * raises the auth prompt.
 */
suspend fun nameAuthFlow(viewModel: AccViewModel) {
    // Resets the deferred later action to a no-op before the check starts.
    AccViewModel.nameAuthLaterAction = {}
    viewModel.nameAuthCheck(true) { code, remark ->
        when (code) {
            0 -> {//已实名成功
                AccViewModel.showNameAuthDoneDialog.value = true
            }

            1001 -> {//有时长正在查询中
                if (remark > 0) {
                    AccViewModel.showNameAuthDoneDialog.value = true
                } else {
                    AccViewModel.showNameAuthTimeTipsDialog.value = true
                }
            }

            1002 -> {//未实名
                AccViewModel.showNameAuthDialog.value = true
            }

            else -> {}
        }
    }
}
