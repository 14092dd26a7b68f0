package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

@Composable
private fun TimeCardBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, then full width and the 16.dp rounded gradient behind the
    // content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF203F4F),
                        Color(0xFF375B66)
                    )
                ),
                shape = RoundedCornerShape(16.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

@Composable
private fun LeftTime(isMobile: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Hours are total seconds over 3600 with no day split or cap, so whole-number 90000 shows
        // 25; isMobile picks the mobile or the PC total.
        Text(
            text = if (isMobile) (AkMainViewModel.mobileVipTime.value / 60 / 60).toString() else (AkMainViewModel.allPcVipTime.value / 60 / 60).toString(),
            fontSize = 19.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.W600,
            color = Color(0xFFFFFFFF),
        )
        // The 2.dp downward shift lines the smaller unit labels up with the larger digits.
        Text(
            text = " 小时 ",
            fontSize = 10.sp,
            lineHeight = 13.sp,
            color = Color(0xFFDCE7FF),
            modifier = Modifier.offset(0.dp, 2.dp)
        )
        // Minutes are the remainder below one hour, so whole-number 5400 shows 1 hour and 30
        // minutes.
        Text(
            text = if (isMobile) (AkMainViewModel.mobileVipTime.value / 60 % 60).toString() else (AkMainViewModel.allPcVipTime.value / 60 % 60).toString(),
            fontSize = 19.sp,
            lineHeight = 28.sp,
            fontWeight = FontWeight.W600,
            color = Color(0xFFFFFFFF),
        )
        Text(
            text = " 分 ",
            fontSize = 10.sp,
            lineHeight = 13.sp,
            color = Color(0xFFDCE7FF),
            modifier = Modifier.offset(0.dp, 2.dp)
        )
    }
}
