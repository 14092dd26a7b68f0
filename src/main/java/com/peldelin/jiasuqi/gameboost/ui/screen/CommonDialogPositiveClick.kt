/*
 * Handles the common dialog's confirm button by running the optional positive callback and then
 * hiding the dialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState

/**
 * 通用对话框：确认按钮点击，执行回调后关闭.
 */
internal class CommonDialogPositiveClick(
    private val infoData: Dialog.CommonDialogState,
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        infoData.posBtnClick?.invoke()
        // Runs even when posBtnClick is null, so confirm always closes the dialog.
        showDialog.value = false
    }
}
