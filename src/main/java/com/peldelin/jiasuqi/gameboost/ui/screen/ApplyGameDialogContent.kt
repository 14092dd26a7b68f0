/*
 * Draws the body of a fixed-size dialog where the user types the name of a game they want and then
 * submits or cancels. The typed text lives in the caller-owned MutableState input. The text field
 * both reads and writes it, so the caller sees every keystroke and can reset it. Submission can
 * start from the keyboard's Done key or from the pill-shaped button, and each path builds its
 * handler during composition from viewModel, context and input. Cancel empties input before
 * calling the dismiss helper.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Keeps no state of its own. Everything that must outlive recomposition is held by input, which
 * the caller supplies.
 */
@Composable
internal fun ApplyGameDialogContent(
    input: MutableState<String>,
    viewModel: AkMainViewModel,
    context: Context,
) {
    // 输入框修饰
    val inputModifier = Modifier
        .padding(horizontal = 10.dp)

    // 文字样式
    val textStyleGray14 = TextStyle(
        color = Colors.text_gray,
        fontSize = 14.sp,
    )

    // The 300 dp width minus 34 dp padding on each side leaves 232 dp of content width. That
    // matches the submit button's fixed 232 dp, so the button spans the whole inner width.
    Box(
        modifier = Modifier
            .width(300.dp)
            .height(340.dp)
            .background(Colors.bgGray, RoundedCornerShape(16.dp))
            .padding(34.dp, 32.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // Children stack top-down. Each gap between them comes from that child's own top padding
        // (32, 14, 22, 14 dp), not from the arrangement.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(id = R.mipmap.ic_apply_game_search),
                contentDescription = ""
            )
            Text(
                text = "告诉我们你想加速的游戏",
                modifier = Modifier
                    .padding(0.dp, 32.dp, 0.dp, 0.dp),
                style = TextStyle(
                    fontSize = 17.sp,
                    color = Colors.white
                )
            )
            // fillMaxWidth resolves to the 232 dp content width. The top padding is applied before
            // the background, so the 14 dp gap stays outside the dark fill.
            Box(
                modifier = Modifier
                    .padding(0.dp, 14.dp, 0.dp, 0.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(Colors.textColorBlackBg, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                //显示输入游戏名
                BasicTextField(
                    value = input.value,
                    onValueChange = { input.value = it },
                    modifier = inputModifier,
                    textStyle = textStyleGray14,
                    cursorBrush = Colors.accBtnBg,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = ApplyGameImeAction(viewModel, context, input)),
                    decorationBox = { innerTextField ->
                        innerTextField()
                    }
                )
            }

            // Padding comes before clickable in the chain, so the 22 dp gap above the label does
            // not respond to taps.
            Text(
                text = "取消",
                style = TextStyle(
                    fontSize = 17.sp,
                    color = Colors.gray80F1F3FF
                ),
                modifier = Modifier
                    .padding(0.dp, 22.dp, 0.dp, 0.dp)
                    .clickable {
                        // Because input belongs to the caller and outlives this composable,
                        // clearing it here means a reopened dialog starts with an empty field.
                        input.value = ""
                        ApplyGameDismissAction()
                    })

            //提交按钮
            Box(
                modifier = Modifier
                    .padding(0.dp, 14.dp, 0.dp, 0.dp)
                    .width(232.dp)
                    .height(48.dp)
                    .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                    .clip(RoundedCornerShape(50.dp))
                    .clickable(
                        // Same check as the keyboard Done action, so both paths submit the same
                        // text.
                        onClick = ApplyGameSubmitAction(viewModel, context, input)
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // In the enclosing box, clip follows background and precedes clickable. This cuts
                // the press ripple to the rounded pill, while the 14 dp top padding stays outside
                // the touch area.
                Text(
                    text = "提交申请",
                    style = TextStyle(
                        fontSize = 17.sp,
                        color = Colors.white
                    ),
                )
            }
        }
    }
}
