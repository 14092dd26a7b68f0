/*
 * Supplies the decoration box for the apply dialog's text field, showing a grey hint while the
 * input is empty.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

/**
 * 申请游戏对话框：输入框的 decorationBox，输入为空时显示提示文字.
 */
internal class ApplyGameInputDecorator(private val inputState: MutableState<String>) :
    @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // Reading inputState here removes the hint on the first typed character and brings it back
        // once the text is cleared.
        if (inputState.value.isEmpty()) {
            Text(
                text = "请输入名称(25字以内)",
                color = Colors.white50,
                style = TextStyle(fontSize = 14.sp),
            )
        }
        // Always called, so the editable field stays present whether or not the hint shows.
        innerTextField()
    }
}
