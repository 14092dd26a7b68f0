/*
 * Hides the apply dialog through the shared Dialog flag and leaves any typed input as it was.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog

/**
 * 申请游戏对话框：关闭对话框.
 */
internal object ApplyGameDismissAction : () -> Unit {
    override fun invoke() {
        Dialog.showApplyAccDialog.value = false
    }
}
