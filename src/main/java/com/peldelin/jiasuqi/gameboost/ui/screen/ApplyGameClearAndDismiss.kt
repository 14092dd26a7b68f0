/*
 * Cancels the apply dialog by discarding the typed text and hiding the dialog through the shared
 * Dialog flag.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import androidx.compose.runtime.MutableState

/**
 * 清空输入并关闭对话框.
 */
internal class ApplyGameClearAndDismiss(private val inputState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        inputState.value = ""
        Dialog.showApplyAccDialog.value = false
    }
}
