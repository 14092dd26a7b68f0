/*
 * Holds dialog content blocks as fields of one singleton object, so each lambda is created once
 * and the same instance is reused. The blocks are independent of each other: divider stacks spaced
 * by screen height, indented dividers, and a fixed-size loading card with a looping animation.
 * Sizes and colours come from Colors and no block keeps state, so call order does not matter.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors

object ComposableSingletonsDialogKt {
    @JvmField
    val lambda_1: @Composable ColumnScope.() -> Unit = {
        dot()
    }

    @JvmField
    val lambda_2: @Composable () -> Unit = {
        repeat(7) {//插入7行
            // it runs from 0 to 6, so the first six dividers get a bottom gap of (SCREEN_HEIGHT /
            // 16 - 40) dp times 0.75; for SCREEN_HEIGHT 1600 that is (100 - 40) × 0.75 = 45dp.
            if (it != 6) {
                Divider(
                    Modifier.padding(bottom = (Colors.SCREEN_HEIGHT / 16 - 40).dp * 0.75f),
                    thickness = 0.5.dp,
                    startIndent = 0.dp
                )
            } else {
                // The seventh divider gets no padding, so no gap trails the last line.
                Divider(Modifier, thickness = 0.5.dp, startIndent = 0.dp)
            }
        }
    }

    /**
     * A single faint divider whose line starts 5dp in from the leading edge.
     */
    @JvmField
    val lambda_3: @Composable () -> Unit = {
        Divider(Modifier, Colors.white_a25, 0.5.dp, 5.dp)
    }

    /**
     * The same faint divider, indented 15dp and followed by the screen-height-based gap used in
     * lambda_2.
     */
    @JvmField
    val lambda_4: @Composable () -> Unit = {
        Divider(
            Modifier.padding(bottom = (Colors.SCREEN_HEIGHT / 16 - 40).dp * 0.75f),
            Colors.white_a25,
            0.5.dp,
            15.dp
        )
    }

    @JvmField
    val lambda_5: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .size(238.dp, 138.dp)
                .background(Colors.dialogBgGray, RoundedCornerShape(16.dp))
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.akloading),
                cacheKey = "akloading"
            )
            // Plays only the part of the animation between 10% and 99.9% of its progress, and
            // repeats that part forever.
            LottieAnimation(
                composition,
                Modifier.padding(bottom = 16.dp).size(48.dp),
                clipSpec = LottieClipSpec.Progress(0.1f, 0.999f),
                iterations = LottieConstants.IterateForever
            )
            Text(
                "正在加载本地游戏列表...",
                color = Colors.white,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
