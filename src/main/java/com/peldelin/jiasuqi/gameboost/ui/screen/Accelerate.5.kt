package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.checkChangeDocumentFilePermission
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

@Composable
private fun eeyConfigView() {
    val controller = localNavController.current
    Box(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .height(76.dp)
            .fillMaxWidth()
            .background(color = Colors.black2c3c44, shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .clickable {
                // Navigation happens only inside the permission check's callback, so the config
                // screen opens only through that check.
                checkChangeDocumentFilePermission {
                    controller.navigate("duckConfig")
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painterResource(id = R.mipmap.ic_duck),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 6.dp)
                    .width(24.dp)
                    .height(38.dp)
            )
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "游戏房间一键配置",
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
                Text(
                    text = "该功能需要在启动游戏后使用",
                    modifier = Modifier.padding(top = 3.dp),
                    style = TextStyle(
                        color = Colors.white50,
                        fontSize = 12.sp,
                    )
                )
            }
            // The weighted spacer takes the leftover width, which pushes the last text to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "查看 >  ",
                style = TextStyle(
                    color = Colors.blue2,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
            )
        }
    }
}

@Composable
fun SpeedChart(modifier: Modifier) {
    val viewModel: AccViewModel = viewModel()
    // The Unit key runs updateChart once when this first enters composition, not on each
    // recomposition.
    LaunchedEffect (Unit) {
        viewModel.updateChart()
    }
    // clipToBounds keeps lines and labels drawn past the 310x110dp area from showing outside it.
    Canvas(
        modifier = modifier.width(310.dp).height(110.dp).clipToBounds(),
    ) {
        drawIntoCanvas {
            // y轴向上翻转
            it.translate(0f, size.height)
            // Flip the y axis after moving the origin to the bottom edge, so positive y points up.
            // Swapping these two calls would push the drawing above the canvas.
            it.scale(1f, -1f)
            val yTitleMarginLeft = 35.dp.toPx()
            // This is raw pixels, while the other margins are in dp, so this gap does not scale
            // with screen density.
            val yTitleMarginBottom = 10f
            val xTitleMarginLeft = 10.dp.toPx()

            //左下角原点位置
            it.translate(yTitleMarginLeft, yTitleMarginBottom)
            drawXLine(yTitleMarginBottom, xTitleMarginLeft, it)
            drawTextOfYLeft(
                viewModel.maxChartY, it
            )
            drawAfterAccLine(it, viewModel, 30)
        }
    }
}
