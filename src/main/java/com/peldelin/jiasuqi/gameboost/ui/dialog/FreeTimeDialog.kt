/*
 * A singleton holds the visibility flags and the two Compose dialogs for claiming free
 * acceleration time. Each flag is Compose state, and the show helpers only set it to true. A
 * composable that receives the flag as `show` draws its dialog while the flag is true, and the
 * dialog's own close paths set it back to false. FreeTimeDialog offers two routes: a button that
 * opens the "charge" screen and logs an analytics event, and a link that asks adRewardManager to
 * load a rewarded video and raises isloadingAd. getFreeTimeSuccessDialog builds a confirmation
 * through the CommonDialog builder.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ad.adRewardManager
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog.CommonDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.CommonBtnView
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD

object FreeTimeDialog {

    var accGame= false
    var rewardAdId = "951715761"

    /**
     * Because this is mutableStateOf, any composable that reads .value recomposes when
     * showFreeTimeDialog() writes true.
     */
    val showFreeTimeDialog = mutableStateOf(false)
    /**
     * Only the video link below sets this to true, and nothing in this object sets it back to
     * false.
     */
    val isloadingAd = mutableStateOf(false)
    val showGetFreeTimeSuccessDialog = mutableStateOf(false)

    /**
     * This helper only opens the dialog. Closing is done inside FreeTimeDialog by writing false to
     * the state it was given.
     */
    fun showFreeTimeDialog() {
        showFreeTimeDialog.value = true
    }

    fun showGetFreeTimeSuccessDialog() {
        showGetFreeTimeSuccessDialog.value = true
    }

    @Composable
    fun FreeTimeDialog(show: MutableState<Boolean>) {
        // The controller is read here at the top of the composable because a CompositionLocal
        // cannot be read inside the non-composable onClick lambda further down.
        val controller = LocalNavController.current
        if (show.value) {
            Dialog(onDismissRequest = {
                show.value = false
            }) {
                // The bottom padding is applied after the background, so the 20dp gap falls inside
                // the gray rounded panel.
                Box(
                    modifier = Modifier
                        .width(318.dp)
                        .wrapContentHeight()
                        .background(Colors.dialogBgGray, RoundedCornerShape(16.dp))
                        .padding(bottom = 20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The close icon is aligned to the Box's top-end and overlaps the centered
                    // Column. Since clickable comes after size, the tap target is only the 24dp
                    // icon, not the 12dp padding around it.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_close),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(12.dp)
                            .size(24.dp)
                            .align(Alignment.TopEnd)
                            .clickable {
                                show.value = false
                            }
                    )
                    Column(
                        modifier = Modifier.padding(horizontal = 27.dp, vertical = 0.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_dialog_clock),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .size(48.dp)
                        )
                        val sentenceStyle = TextStyle(color = Colors.text_gray, fontSize = 17.sp)
                        Text(
                            modifier = Modifier.padding(top = 2.dp), text = "领取免费时长",
                            textAlign = TextAlign.Center,
                            style = sentenceStyle
                        )
                        val subSentenceStyle =
                            TextStyle(color = Colors.text_sub_content_gray, fontSize = 15.sp)
                        Text(
                            modifier = Modifier.padding(top = 4.dp),
                            text = "AK加速器移动端每天免费加速时间段为",
                            textAlign = TextAlign.Center,
                            style = subSentenceStyle
                        )
                        val counterStyle = TextStyle(color = Colors.white, fontSize = 15.sp)

                        // This shows the free time window text taken from
                        // MainActivity.free_periodStr, read each time the dialog composes.
                        Text(
                            modifier = Modifier.padding(top = 2.dp),
                            text = MainActivity.free_periodStr,
                            textAlign = TextAlign.Center,
                            style = counterStyle
                        )
                        // Three steps run in order: navigate to "charge", hide this dialog, then
                        // send the Recharge_page event with source "2" and the current VIP flag as
                        // a string.
                        CommonBtnView(
                            modifier = Modifier.padding(top = 28.dp, bottom = 16.dp),
                            onClick = {
                                controller.navigate("charge") {
                                    // launchSingleTop stops a second "charge" entry being pushed
                                    // when that destination is already on top of the back stack.
                                    launchSingleTop = true
                                }
                                show.value = false
                                addSensorsEventV2(
                                    "Recharge_page",
                                    mapOf(
                                        "source" to "2",
                                        "isVip" to UserInfo.isVip().toString()
                                    )
                                )
                            }
                        ) {
                            // Both spans use the same white 15sp style, so the label reads as one
                            // continuous line: the VIP text followed by "(ad)".
                            Text(
                                buildAnnotatedString {
                                    withStyle(
                                        SpanStyle(
                                            color = Colors.white,
                                            fontSize = 15.sp,
                                        )
                                    ) {
                                        append("开通VIP免费加速")
                                    }
                                    withStyle(
                                        SpanStyle(
                                            color = Colors.white,
                                            fontSize = 15.sp,
                                        )
                                    ) {
                                        append("(ad)")
                                    }
                                },
                                fontSize = 15.sp
                            )
                        }
                        Text(
                            modifier = Modifier
                                .clickable {
                                    // The log records whether adRewardManager is null at tap time.
                                    logD("观看领取免费时长 : ${adRewardManager == null}")
                                    // With the safe call, nothing is requested when the manager is
                                    // null, but the next line still sets isloadingAd to true.
                                    adRewardManager?.loadAdWithCallback()
                                    isloadingAd.value = true
                                },
                            text = "看视频领免费时长", color = Color(0xFF25E2FF), fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun getFreeTimeSuccessDialog(show: MutableState<Boolean>) {
        val scope = rememberCoroutineScope()
        CommonDialog(
            show,
            isVertical = true
        ) {
            setIcon(R.mipmap.ic_auth_done)
            setTitle("开启免费加速")
            setContext("你已成功开启今天的免费加速时长，免费时间段结束后将自动暂停加速，请合理安排游戏时间。")
            setPosBtnText("好的")
            setNegBtnText("")
        }
    }

}
