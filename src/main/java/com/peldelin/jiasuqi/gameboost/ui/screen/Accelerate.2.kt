package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.blankj.utilcode.util.ConvertUtils

// Dialog showing a game's icon, name, file size, version and developer, plus a link to report it.
@Composable
private fun GameInfoDialog(
    show: MutableState<Boolean>,
    game: ServerData,
) {
    val model: AkMainViewModel = viewModel()
    val data = model.gameDetailStateDataV2.collectAsState().value
    // Games with a download URL get wording about third-party resources. Both variants carry the
    // same link annotation.
    val string = if (game.game_version?.download_url.isNullOrEmpty()) {
        buildAnnotatedString {
            append("若该游戏触犯了您的合法权益或违反当地法规，请")
            // Marks the link span. The click handler below finds this annotation by character
            // offset and opens the help page when its item is non-empty.
            pushStringAnnotation("tag", "123")
            withStyle(SpanStyle(Colors.textColorBlue)) {
                append("点击举报")
            }
            pop()
            append("，我们将尽快处理。")
        }
    } else {
        buildAnnotatedString {
            append("下载资源来自第三方，若该资源侵犯了您的合法权益或违反相关规定，请")
            pushStringAnnotation("tag", "123")
            withStyle(SpanStyle(Colors.textColorBlue)) {
                append("点击举报")
            }
            pop()
            append("，我们会尽快处理该问题。")
        }
    }
    // Keyed on a constant, so this runs once each time the dialog enters composition. If the view
    // model already holds any detail value, no request is made, and the developer text uses that
    // existing value.
    LaunchedEffect(key1 = true ) {
        if(model.gameDetailStateDataV2.value==null){
            model.getGameDetail(game.game_id)
        }
    }
    // The detail fetch and the link text above run even while the dialog is hidden; only the
    // window itself depends on show.
    if (show.value)
        // Tapping outside or pressing back clears show, which removes the dialog on the next
        // recomposition.
        Dialog(onDismissRequest = { show.value = false }) {
            Box(contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier
                        .width(318.dp)
                        .background(Colors.dialogBgGray, shape = RoundedCornerShape(16.dp))
                        .padding(vertical = 24.dp)
                        .padding(horizontal = 24.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Falls back to the bundled default icon when the game has no icon
                            // URL.
                            AsyncImage(
                                model = game.game_icon
                                    ?: R.mipmap.ic_game_icon_default,
                                contentDescription = "",
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(RoundedCornerShape(10.dp))
                            )
                            // A missing size is shown as zero bytes. Formatting keeps two
                            // decimals, so 1536 becomes "1.50KB".
                            val fileSize = game?.game_version?.file_size?:0L
                            Column(
                                modifier = Modifier.padding(start = 12.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = game.game_name.toString(),
                                    style = TextStyle(
                                        color = Colors.white,
                                        fontSize = 17.sp,
                                        lineHeight = 24.sp
                                    )
                                )
                                // Without a download URL, only the developer is shown. Otherwise,
                                // file size, version and developer are shown together in the three
                                // allowed lines.
                                if(game?.game_version?.download_url.isNullOrEmpty()){
                                    // Until the detail arrives, data is null, and Kotlin string
                                    // concatenation prints the company as "null".
                                    Text(
                                        text = "开发商 ："+data?.company,
                                        maxLines = 3,
                                        style = TextStyle(
                                            color = Colors.white, fontSize = 12.sp,
                                            lineHeight = 16.sp,
                                        )
                                    )
                                }else
                                Text(
                                    text = "文件大小：" + ConvertUtils.byte2FitMemorySize(fileSize, 2) +
                                            " \n版本号：" + game?.game_version?.version_name+
                                            "\n开发商 ："+data?.company,
                                    maxLines = 3,
                                    style = TextStyle(
                                        color = Colors.white, fontSize = 12.sp,
                                        lineHeight = 16.sp,
                                    )
                                )
                            }
                        }
                        ClickableText(
                            text = string,
                            modifier = Modifier
                                .padding(top = 8.dp),
                            style = TextStyle(
                                color = Color(0xFFB5BEC2),
                                fontSize = 15.sp,
                                lineHeight = 22.5.sp
                            ),
                            onClick = { offset: Int ->
                                logD("offset ： $offset")
                                string.getStringAnnotations(
                                    start = offset,
                                    end = offset
                                )
                                    .firstOrNull()?.let {
                                        // Clicks outside the link span find no annotation and do
                                        // nothing.
                                        if (!it.item.isNullOrEmpty())
                                            CustomerServiceHelper.startHelperPage()
                                    }
                            }
                        )
                    }
                }
                // Sits beside the card in the outer Box, so it overlaps the card's top-right
                // corner instead of being laid out inside its padding.
                Image(
                    painter = painterResource(R.mipmap.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.TopEnd)
                        .size(24.dp)
                        .clickable {
                            show.value = false
                        },
                )
            }
        }
}
