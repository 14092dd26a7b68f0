/*
 * Handles the keyboard's IME action for the apply dialog. Non-blank input goes to the view model,
 * then the field is cleared and the dialog hidden. Otherwise a short toast asks for a game name.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * IME 完成：输入有效则提交申请并关闭对话框，否则提示.
 */
internal class ApplyGameImeAction(
    private val viewModel: AkMainViewModel,
    private val context: Context,
    private val inputState: MutableState<String>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // Whitespace-only text such as "   " is not empty but fails isNotBlank, so it is rejected
        // the same way an empty string is.
        if (inputState.value.isNotEmpty() && inputState.value.isNotBlank()) {
            viewModel.applyGame(inputState.value)
            inputState.value = ""
            Dialog.showApplyAccDialog.value = false
        } else {
            Toast.makeText(context, "请输入要申请加速的游戏", Toast.LENGTH_SHORT).show()
        }
    }
}
