/*
 * Builds the welcome dialog shown at launch: a fixed-width dark card with a title, an agreement
 * paragraph, a decline link and an accept button, stacked in one centred column. The composable
 * holds no state of its own. Taps go to action objects: the paragraph's character taps go to
 * OffsetClickAction, the decline text to FinishMainActivityAction, and the button to
 * EnterMainAction. The first and last of these receive the same navController. Vertical gaps
 * between children come from top padding on each child, not from spacers or arrangement spacing.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

@Composable
internal fun LaunchDialogContent(navController: NavHostController) {
    // The two-argument padding is horizontal then vertical, so the card gets 8dp at the sides and
    // 34dp above and below; width is fixed at 300dp while height follows the content.
    Box(
        modifier = Modifier
            .width(300.dp)
            .wrapContentHeight()
            .background(
                Color(4281944918),
                RoundedCornerShape(16.dp)
            )
            .padding(8.dp, 34.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a fixed width and centred alignment, a title that wraps still stays centred.
            Text(
                text = "欢迎使用AK加速器",
                modifier = Modifier
                    .padding(0.dp, 2.dp, 0.dp, 0.dp)
                    .width(240.dp),
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp
                ),
                textAlign = TextAlign.Center
            )
            // ClickableText passes the character offset of each tap to onClick, so that index is
            // all OffsetClickAction receives; the annotations inside Dialog.annotatedText are not
            // read here.
            ClickableText(
                text = Dialog.annotatedText,
                modifier = Modifier
                    .padding(0.dp, 16.dp, 0.dp, 0.dp)
                    .width(243.dp),
                style = TextStyle(
                    color = Colors.white,
                    fontSize = 17.sp
                ),
                onClick = OffsetClickAction(navController)
            )
            // Decline option: a tap runs FinishMainActivityAction directly, with no confirmation
            // step.
            Text(
                text = "不同意并退出",
                modifier = Modifier
                    .padding(0.dp, 40.dp, 0.dp, 0.dp)
                    .clickable(onClick = FinishMainActivityAction),
                style = TextStyle(
                    color = Colors.gray80F1F3FF,
                    fontSize = 17.sp
                )
            )
            // clip sits after background but before clickable, so the press ripple is cut to the
            // same 50dp pill shape; putting clickable before clip would draw the ripple as a
            // rectangle.
            Box(
                modifier = Modifier
                    .padding(0.dp, 14.dp, 0.dp, 0.dp)
                    .width(232.dp)
                    .height(48.dp)
                    .background(
                        Colors.accBtnBg,
                        RoundedCornerShape(50.dp)
                    )
                    .clip(RoundedCornerShape(50.dp))
                    .clickable(onClick = EnterMainAction(navController)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "同意",
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp
                    )
                )
            }
        }
    }
}
