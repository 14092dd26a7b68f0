/*
 * Builds the update dialog as a Compose layout: a banner image with a title, then a gray card
 * holding the update message as HTML, an optional ignore entry and a rounded action button. The
 * button's label and progress bar come from downloadViewModel's downloadProgressState and
 * speedTextStr, both read through .value while composing. Tapping the button passes
 * downloadViewModel and updateData to UpdateDialogDownloadAction. When qianggeng is true, the
 * ignore entry is left out.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

/**
 * Holds the inputs for one dialog. Content() reads them every time it composes, so it always
 * renders the values given at construction.
 */
internal class UpdateDialogContent(
    private val updateData: UpdateV2Data?,
    private val qianggeng: Boolean,
    private val downloadViewModel: DownloadViewModel,
) {
    @Composable
    fun Content() {
        // The outer box is fixed at 316dp wide. Its height comes from the banner plus the card.
        Box(
            modifier = Modifier
                .width(316.dp)
                .wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The banner fills all 316dp, but the card is only 304dp. End alignment pins the card
            // to the right edge, which leaves a 12dp gap on the left.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(147.dp), contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_update_top),
                        contentDescription = "",
                        modifier = Modifier
                            .width(316.dp)
                            .height(147.dp)
                    )
                    // The title sits on top of the banner image, centered at its bottom edge and
                    // raised 11dp.
                    Text(
                        modifier = Modifier
                            .padding(bottom = 11.dp)
                            .align(Alignment.BottomCenter),
                        text = "发现新版本",
                        style = TextStyle(color = Colors.white, fontSize = 17.sp)
                    )
                }

                //内容区域
                Box(
                    modifier = Modifier
                        .width(304.dp)
                        .wrapContentHeight()
                        .background(
                            color = Colors.bgGray,
                            shape = RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = 0.dp,
                                bottomEnd = 16.dp,
                                bottomStart = 16.dp
                            )
                        )
                        .padding(horizontal = 20.dp, vertical = 30.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The message goes through a string template. If updateData or update_msg
                        // is null, the literal text "null" is passed to HtmlText. The colour
                        // string is passed positionally, after the named modifier.
                        HtmlText(
                            html = "${updateData?.update_msg}",
                            modifier = Modifier
                                .padding(bottom = 40.dp)
                                .fillMaxWidth(),
                            "#ffffff"
                        )

                        //忽略
                        if (!qianggeng) {

                            // This entry is only composed when qianggeng is false. Its 14dp bottom
                            // padding spaces it from the button below.
                            Text(
                                modifier = Modifier
                                    .padding(bottom = 14.dp)
                                    .clickable { },
                                text = "忽略",
                                textAlign = TextAlign.Start,
                                style = TextStyle(color = Colors.gray80F1F3FF, fontSize = 17.sp)
                            )
                        }

                        // The click handler is attached whatever the download state is, so the
                        // same action also runs while downloading, installing or after a failure.
                        Box(
                            modifier = Modifier
                                .width(232.dp)
                                .height(48.dp)
                                .clickable(onClick = UpdateDialogDownloadAction(downloadViewModel, updateData))
                                .background(
                                    brush = Colors.accBtnBg,
                                    shape = RoundedCornerShape(50.dp)
                                ), contentAlignment = Alignment.Center
                        ) {
                            // The label follows the download state codes, with
                            // any unlisted value falling back to the last label.
                            val led = downloadViewModel.downloadProgressState.value.toInt()
                            // The checks run in order, so 200 wins even if DOWNLOAD_PROGRESS also
                            // contains it. For example, a state of 42.7 truncates to 42. If 42 is
                            // in DOWNLOAD_PROGRESS, the label becomes the updating text and the
                            // bar gets 42.7 / 100 = 0.427, because the bar uses the untruncated
                            // float. A state of 300 gives the install label and 400 gives the
                            // retry label.
                            val text =
                                if (led == 200) "开始下载"
                                else if (led in DownloadViewModel.DOWNLOAD_PROGRESS) {
                                    val progressText = "更新中，${downloadViewModel.speedTextStr.value}"
                                    // The bar is emitted as a side effect inside the
                                    // if-expression, before the Text. The Box stacks children in
                                    // order, so the label draws on top of the bar. The bar and the
                                    // button share the same 232x48 rounded size.
                                    LinearProgressIndicator(
                                        modifier = Modifier
                                            .width(width = 232.dp)
                                            .height(48.dp)
                                            .clip(RoundedCornerShape(50.dp)),
                                        progress = downloadViewModel.downloadProgressState.value / 100f,
                                        color = Colors.textColorBlue,
                                        backgroundColor = Colors.textColorBlackBg
                                    )
                                    // The last expression of the block becomes the label value.
                                    progressText
                                } else if (led == 300) "立即安装"
                                else if (led == 400) "更新失败请重试"
                                else "抢先体验"
                            // The box's center alignment centers this single label over the button
                            // or the progress bar.
                            Text(text = text, style = TextStyle(color = Colors.white, fontSize = 17.sp))
                        }
                    }
                }
            }
        }
    }
}
