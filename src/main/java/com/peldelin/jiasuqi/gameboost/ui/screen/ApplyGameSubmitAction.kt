/*
 * Handles the apply dialog's submit button with the same check as the IME action. Non-blank input
 * goes to the view model, then the field is cleared and the dialog hidden.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * 提交按钮的 onClick（与 IME 校验一致）.
 */
internal class ApplyGameSubmitAction(
    private val viewModel: AkMainViewModel,
    private val context: Context,
    private val inputState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (inputState.value.isNotEmpty() && inputState.value.isNotBlank()) {
            viewModel.applyGame(inputState.value)
            // Clearing here means the dialog reopens with an empty field and its hint.
            inputState.value = ""
            Dialog.showApplyAccDialog.value = false
        } else {
            Toast.makeText(context, "请输入要申请加速的游戏", Toast.LENGTH_SHORT).show()
        }
    }
}
