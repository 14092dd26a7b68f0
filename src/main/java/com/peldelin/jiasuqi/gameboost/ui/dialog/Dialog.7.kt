package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

object Dialog {
    /**
     * The game is stored before the flag flips, so the dialog's confirm button reads the data
     * passed here.
     */
    fun showGameDownLoadDialog(data: ServerData) {
        dialogShowGame = data
        showGameUpdateDialog.value = true
    }

    @Composable
    fun GameUpdateDialog() {
        // The string is rebuilt on every recomposition because it is not remembered.
        val annotatedString = buildAnnotatedString {
            append("该资源由第三方平台apkpure提供，若侵犯您的合法权益，请")
            // The annotation and the style both cover only "点击举报". Pops run in reverse order:
            // style first, then annotation.
            pushStringAnnotation(tag = "tag", annotation = "123")
            pushStyle(SpanStyle(color = Colors.textColorBlue))
            append("点击举报")
            pop()
            pop()
            append("，我们将尽快处理。")

        }
        if (showGameUpdateDialog.value) {
            // Unlike the first-acceleration dialog, this one may be dismissed by back press or an
            // outside tap, which clears the flag.
            Dialog(onDismissRequest = { showGameUpdateDialog.value = false }) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight(0.9f)
                        .fillMaxWidth(0.9f)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0XFFFFFFFF))

                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Spacer(modifier = Modifier.height(22.dp))
                        Image(
                            painter = painterResource(id = R.mipmap.ic_dialog_game),
                            contentDescription = "",
                            modifier = Modifier.width(60.dp),
                            contentScale = ContentScale.FillWidth
                        )
                        Text(text = "是否立即加速当前游戏", color = Color(0XFF2D2D2D), fontSize = 17.sp)
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Text(
                                text = "温馨提示：",
                                fontSize = 15.sp,
                                color = Colors.textColorBlue,
                            )
                            Text(
                                text = "手机内暂无游戏资源，是否下载该游戏",
                                fontSize = 15.sp,
                            )
                            Text(
                                text = annotatedString,
                                fontSize = 15.sp,
                            )
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextButton(
                                onClick = { showGameUpdateDialog.value = false },
                                modifier = Modifier
                                    .width(88.dp)
                                    .border(width = 1.dp, color = Colors.textColorBlue),
                            ) {
                                Text(
                                    text = "取消",
                                    fontSize = 15.sp,
                                    color = Colors.textColorBlue,
                                    fontWeight = FontWeight.Normal,
                                )
                            }
                            Text(
                                text = "确认",
                                modifier = Modifier
                                    .width(88.dp)
                                    .clip(CircleShape)
                                    .height(40.dp)
                                    .background(Colors.textColorBlue)
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .clickable {
                                        // apk_url and app_name must be non-null on the stored
                                        // game; the !! operators throw on click otherwise.
                                        DownloadGame.startGameDownLoad(
                                            dialogShowGame!!.apk_url!!,
                                            dialogShowGame!!.app_name!!,
                                            dialogShowGame!!.id
                                        )
                                        showGameUpdateDialog.value = false
                                    },
                                fontWeight = FontWeight.Normal,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                                color = Color.White
                            )
                        }
                        Spacer(Modifier.height(25.dp))
                    }
                }

            }
        }

    }
}
