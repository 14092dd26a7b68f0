/*
 * Decoration for the code entry field: a centered placeholder is added only while code is empty,
 * next to the field's own inner text field.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

@Composable
fun CodeChangeInnerTextField(
    code: MutableState<String>,
    innerTextField: @Composable () -> Unit
) {
    // Placeholder shown while no code has been entered
    if (code.value.isEmpty()) {
        Text(
            "请输入激活码",
            color = Colors.white50,
            textAlign = TextAlign.Center,
            style = TextStyle(fontSize = 14.sp)
        )
    }
    // Called on every composition, empty or not, so the editable field never disappears along with
    // the placeholder.
    innerTextField()
}
