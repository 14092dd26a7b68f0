/*
 * Builds the body of a bottom sheet for picking between two modes. Each mode is a tappable row
 * with a title, a one-line description and a selection icon. Tapping a row writes 0 or 1 into the
 * shared currentMode value, and both rows read that same value to pick their icon. A dashed line
 * drawn on a Canvas separates the two rows. The composable takes no parameters and returns
 * nothing, so all of its input and output goes through currentMode.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import kotlinx.coroutines.launch

/**
 * Namespace object for dialog content composables; it keeps no state of its own.
 */
object Dialog {

    /**
     * 选择模式底部弹窗
     */
    @Composable
    fun chooseModeBottomDialog() {
        // Scope tied to this composable's place in the composition; both click handlers launch
        // their writes in it, so pending jobs are cancelled if the sheet leaves the composition.
        val coroutineScope = rememberCoroutineScope()
        // navigationBarsPadding comes before height, so the inset lies outside the 200dp box,
        // while the later padding lies inside it: 200 - 10 - 24 = 166dp remain for the two 82dp
        // rows (164dp) and the separator.
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .height(200.dp)
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = {
                        coroutineScope.launch {
                            // Selects the first mode; 0 is the value the icon checks below treat
                            // as this row being chosen.
                            currentMode.value = 0
                        }})
                ,
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment
                    .CenterVertically
            ) {
                // weight(1f) gives this text column all the row width left after the 24dp icon, so
                // a long description wraps instead of pushing the icon out.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "基础模式",
                        modifier = Modifier
                            .align(Alignment.Start),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // Inside the 45dp column the title keeps its natural height and weight(1f)
                    // gives the description whatever height remains.
                    Text(
                        "锁定WiFi或4G/5G，单个网络稳定加速",
                        modifier = Modifier
                            .weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }
                // Shows the chosen icon unless currentMode is 1. With 0, this row shows chosen and
                // the second row unchosen; with 1 it is the reverse; any other value makes both
                // rows show chosen.
                AsyncImage(model = if (currentMode.value == 1) R.mipmap.ic_mode_unchoose
                else R.mipmap.ic_mode_choose, contentDescription = "",
                    modifier = Modifier
                        .size(24.dp))

            }
            // Separator: a 2-pixel line along y = 0, dashed 30 pixels on and 30 off starting at
            // phase 0, so a 300-pixel run holds five dashes. Its end x is taken from the native
            // canvas width, not from this composable's measured size.
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                onDraw = {
                    drawLine(
                        color = Colors.gray80F1F3FF,
                        strokeWidth = 2f,
                        start = Offset(0f, 0f),
                        end = Offset(drawContext.canvas.nativeCanvas.width.toFloat(), 0f),
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(30f, 30f),
                            0f
                        )
                    )
                }
            )
            // Same layout as the first row, but a tap stores 1 in currentMode.
            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = {
                        coroutineScope.launch {
                            currentMode.value = 1
                        }}),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment
                    .CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Nested row keeps the title and the 45 by 16 dp badge image on one line,
                    // centred vertically against each other.
                    Row(
                        modifier = Modifier.align(Alignment.Start),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "电竞模式",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        AsyncImage(
                            model = R.mipmap.ic_mode_vip,
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 5.dp)
                                .width(45.dp)
                                .height(16.dp)
                        )
                    }
                    Text(
                        "WiFi和4G/5G双通道发送数据，保障极致体验",
                        modifier = Modifier
                            .weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }
                // Mirror of the first row's check: this row shows chosen unless currentMode is 0.
                AsyncImage(model = if (currentMode.value == 0) R.mipmap.ic_mode_unchoose
                else R.mipmap.ic_mode_choose, contentDescription = "",
                    modifier = Modifier
                        .size(24.dp))
            }
        }
    }
}
