/*
 * Forwards a cancel click to the state's negative callback and does nothing when that callback is
 * null.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * 通用对话框：取消按钮点击.
 */
internal class CommonDialogNegativeClick(private val infoData: Dialog.CommonDialogState) : () -> Unit {
    override fun invoke() {
        infoData.negBtnClick?.invoke()
    }
}
