package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import kotlinx.coroutines.launch

// choosePayWay lays out the basic and esports acceleration mode choices
// with their icons and labels; the selected mode is read from currentMode.
object Dialog {

    @Composable
    fun choosePayWay() {
        // The scope follows this composable's composition, so a launched mode change is cancelled
        // if the dialog leaves first.
        val scope = rememberCoroutineScope()

        // The two 82dp rows plus 10dp top and 24dp bottom padding take 10 + 82 + 82 + 24 = 198dp
        // of this 200dp height.
        Column(
            modifier = Modifier
                .height(200.dp)
                .padding(top = 10.dp, bottom = 24.dp)
        ) {

            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = { currentMode.value = 0 }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                // weight(1f) gives the text column whatever width the 24dp selection icon leaves,
                // which keeps the icon at the row's end.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "基础模式", modifier = Modifier.align(Alignment.Start),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // weight(1f) lets the description fill the 45dp column minus the title's
                    // height.
                    Text(
                        text = "锁定WiFi或4G/5G，单个网络稳定加速",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }

                // This icon shows as chosen whenever currentMode is not 1, and the one in the
                // esports row whenever it is not 0. Values 0 and 1 therefore mark exactly one row.
                AsyncImage(
                    model = if (currentMode.value == 1) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }

            // Divider between the two mode rows
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(), onDraw = {
                    drawLine(
                        color = Colors.gray80F1F3FF,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f)
                    )
                }
            )

            // The clickable comes after the padding, so the tap area is the 82dp row without its
            // 16dp side insets. This row sets the mode from a coroutine on scope, so the change
            // lands when that coroutine runs rather than inside the click handler.
            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = { scope.launch { currentMode.value = 1 } }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "电竞模式", style = TextStyle(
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
                        text = "WiFi和4G/5G双通道发送数据，保障极致体验",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }

                AsyncImage(
                    model = if (currentMode.value == 0) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
