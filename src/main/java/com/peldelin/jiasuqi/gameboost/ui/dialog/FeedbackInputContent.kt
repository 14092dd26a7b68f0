/*
 * Renders a fixed-height feedback text box inside a column, writing each accepted edit into a
 * caller-owned MutableState and showing a live character counter. The text field and the counter
 * read the same state, so the counter changes on every accepted edit. An edit that would push the
 * text past 300 characters is dropped as a whole rather than cut short.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

@Composable
fun ColumnScope.FeedbackInputContent(inputText: MutableState<String>) {
    // The text field sits at TopStart and the counter is aligned BottomEnd in this same 123dp box,
    // so long input can run under the counter.
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .height(123.dp)
            .background(
                color = Color(0xFF465E6B),
                shape = RoundedCornerShape(8.dp)
            )
            .padding(start = 14.dp, top = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {

        BasicTextField(
            value = inputText.value,
            onValueChange = {
                // Feedback text is limited to 300 characters
                if (it.length <= 300) {
                    // A rejected edit leaves the old value in place: with 290 characters, a
                    // 20-character paste is ignored completely. Length counts UTF-16 chars, not
                    // visible glyphs.
                    inputText.value = it
                }
            },
            modifier = Modifier.padding(
                horizontal = 10.dp,
                vertical = 0.dp
            ),
            textStyle = TextStyle(
                color = Colors.text_F1F3FF,
                fontSize = 14.sp,
                lineHeight = 21.sp
            ),
            cursorBrush = Colors.accBtnBg
        )

        // This field never lets the count pass 300, but the caller can still set a longer value on
        // the state directly.
        Text(
            text = "${inputText.value.length}/300",
            modifier = Modifier
                .padding(
                    end = 9.dp,
                    bottom = 4.dp
                )
                .align(alignment = Alignment.BottomEnd),
            fontSize = 12.sp,
            color = Colors.text_F1F3FF50,
            lineHeight = 14.sp
        )

    }

}
