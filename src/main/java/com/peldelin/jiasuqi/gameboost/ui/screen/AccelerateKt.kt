package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import android.annotation.SuppressLint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetailResp
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.window.Dialog
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.launch
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/**
 * Row with a title, an optional "?" badge that opens a help web page,
 * and a clickable button text on the right.
 */
@Composable
fun AccToolItemViewType1(
    title: String,
    btnText: String,
    isShowUtil: Boolean = false,
    onClick: () -> Unit
) {
    val accViewModel: AccViewModel = viewModel()
    // Keyed on accViewModel and onClick so a new onClick gets a fresh wrapper. Every tap calls
    // stopDownTime before the caller's handler.
    val btnClick = remember(accViewModel, onClick) {
        {
            accViewModel.stopDownTime()
            onClick()
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = Colors.text_gray,
            fontSize = 15.sp,
            fontWeight = FontWeight.W400
        )
        if (isShowUtil) {
            // Read here during composition because a composition local cannot be read inside the
            // clickable lambda.
            val navController = LocalNavController.current
            Box(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .size(16.dp)
                    .background(Color(0xFF25E2FF), CircleShape)
                    .clickable {
                        // The full URL is percent-encoded so its slashes stay inside one route
                        // argument instead of splitting the "webView/{...}/0" path into extra
                        // segments.
                        navController.navigate(
                            "webView/${URLEncoder.encode(
                                "${yunshuBaseUrl}3254",
                                StandardCharsets.UTF_8.toString()
                            )}/0"
                        ) {
                            // Repeated taps while the web view is already on top reuse it instead
                            // of stacking copies.
                            launchSingleTop = true
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "?",
                    style = TextStyle(Color(0xFF30444D), fontSize = 12.sp, lineHeight = 12.sp)
                )
            }
        }
        // Takes all leftover width, pushing the button text to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = btnText,
            modifier = Modifier.clickable(onClick = btnClick),
            color = Colors.textColorBlue,
            fontSize = 15.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * 加速界面
 */

/**
 * 游戏状态卡片
 */
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun GameCardView(

) {
    val viewModel: AccViewModel = viewModel()
    // 停止加速提示弹窗
    stopAccTipDialog()
    // 这里是游戏信息数据库对象
    val detailRespTmp = remember {
        // Remembered without keys, so the lookup runs once when the card enters composition; a
        // later change to accGameId does not re-query. A null DAO leaves the result null.
        gameAccListDao()?.getGameById(accGameId.value.toInt())
    }
    val cor = rememberCoroutineScope()

    Box(
        Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .height(188.dp)
            .fillMaxWidth()
            .background(Color.Transparent, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // The cover comes from accGameDetailResp, not from the database row above. The placeholder
        // shows until the image loads, and Crop fills the 188dp card without letterboxing.
        AsyncImage(
            model = accGameDetailResp?.game_detail?.cover_url,
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop,
            placeholder = painterResource(id = R.mipmap.ic_acc_top_card_default_bg),
        )


        // The badge is drawn only while the free-period flag is true.
        if (MainActivity.isFreePeriod().value){
            // Only topEnd and bottomStart are rounded, so the badge's outer corner follows the
            // card's 16dp top-right corner.
            Box(modifier = Modifier
                .width(98.dp)
                .height(33.dp)
                .background(
                    Colors.accBtnBg, RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 16.dp
                    )
                )
                .align(Alignment.TopEnd),
                contentAlignment = Alignment.Center) {
                Text(
                    text = "免费加速中",
                    color = Colors.white,
                    fontSize = 14.sp,
                    style = TextStyle(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}

/**
 * Dialog
 * 停止加速弹窗
 */
@Composable
fun stopAccTipDialog() {
    val dialogBg = Colors.dialogBgGray
    val btnBg = Colors.accBtnBg

    // viewModel() returns the AccViewModel of the nearest ViewModelStoreOwner, so
    // showStopAccTipsDialog can be set from outside this composable to open the dialog.
    val viewModel: AccViewModel = viewModel()
    val coroutineScope = rememberCoroutineScope()
    // This state is remembered outside the Dialog, so the checkbox choice survives closing and
    // reopening the dialog while stopAccTipDialog stays composed. The state object itself is
    // passed to stopAccelerationAction, not its current value.
    val stopAccListener = remember { mutableStateOf(false) }

    /**
     * 是否显示停止加速的时，提醒弹窗
     */
    if (viewModel.showStopAccTipsDialog.value) {
        // Back press or a tap outside closes the dialog exactly like the cancel button, and stop
        // is not triggered.
        Dialog(onDismissRequest = {
            viewModel.showStopAccTipsDialog.value = false
        }) {
            Box(
                modifier = Modifier
                    .width(318.dp)
                    .background(dialogBg, RoundedCornerShape(16.dp))
                    .padding(top = 16.dp, bottom = 24.dp)
                    .padding(horizontal = 24.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_dialog_modo_warning),
                        modifier = Modifier.size(64.dp),
                        contentDescription = "",
                    )
                    Text(
                        "是否停止加速", modifier = Modifier.padding(top = 4.dp),
                        textAlign = TextAlign.Center,
                        style = TextStyle(color = Colors.text_gray, fontSize = 17.sp)
                    )
                    Text(
                        "停止加速会导致游戏断线,是否继续？",
                        modifier = Modifier.padding(top = 4.dp),
                        textAlign = TextAlign.Center,
                        style = TextStyle(color = Colors.text_sub_content_gray, fontSize = 14.sp)
                    )
                    // The checkbox row appears only outside the free period and when vipTimeStatus
                    // is PC or MOBILE. When it is hidden, stopAccListener keeps its last value
                    // (false unless toggled earlier) and is still passed on stop.
                    if (!MainActivity.isFreePeriod.value) {
                        if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC || AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE) {
                            Row(
                                modifier = Modifier.padding(top = 24.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The icon is re-chosen on every recomposition from
                                // stopAccListener, so toggling the state swaps the image.
                                var listenIcon = R.mipmap.ic_mode_unchoose
                                if (stopAccListener.value) {
                                    listenIcon = R.mipmap.ic_mode_choose
                                }
                                val interactionListen = remember {
                                    MutableInteractionSource()
                                }
                                // indication = null turns off the press ripple. The remembered
                                // interaction source keeps one instance across recompositions.
                                AsyncImage(
                                    model = listenIcon,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(16.dp)
                                        .clickable(
                                            interactionSource = interactionListen,
                                            indication = null
                                        ) {
                                            stopAccListener.value = !stopAccListener.value
                                        },
                                )
                                Text(
                                    "停止加速后关闭计时",
                                    modifier = Modifier.padding(start = 4.dp),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(color = Colors.text_gray, fontSize = 14.sp)
                                )
                            }
                        }
                    }



                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        val interaction0 = remember {
                            MutableInteractionSource()
                        }
                        // Both buttons use weight(1f), so they split the width equally. The Box
                        // content width is 318dp minus 2 × 24dp padding = 270dp, and 270dp minus
                        // the 12dp spacer gives each button 129dp.
                        Box(
                            modifier = Modifier
                                .padding(top = 24.dp)
                                .weight(1.0f)
                                .height(40.dp)
                                .border(1.5.dp, Colors.textColorBlue, RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(interactionSource = interaction0, indication = null) {
                                    // Cancel only hides the dialog and leaves the checkbox choice
                                    // unchanged.
                                    viewModel.showStopAccTipsDialog.value = false
                                }, contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "取消",
                                style = TextStyle(color = Colors.textColorBlue, fontSize = 17.sp)
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        val interactionSource =
                            remember {
                                MutableInteractionSource()
                            }
                        Box(
                            Modifier
                                .padding(top = 24.dp)
                                .weight(1.0f)
                                .height(40.dp)
                                .background(btnBg, RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(interactionSource = interactionSource, indication = null){
                                    // The stop action runs in a coroutine from
                                    // rememberCoroutineScope, so it is cancelled if
                                    // stopAccTipDialog leaves composition. Unlike cancel, this
                                    // click does not hide the dialog itself.
                                    coroutineScope.launch {
                                        stopAccelerationAction(stopAccListener,viewModel)
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "停止加速",
                                style = TextStyle(color = Colors.white, fontSize = 17.sp)
                            )
                        }
                    }
                }
            }
        }
    }
}

// Asks the user to enable the floating-window permission for game tools, links to the guide, and offers 取消 and 去设置.
@Composable
fun transBallTipsDialog(showDialog: MutableState<Boolean>) {
    val navController = LocalNavController.current
    // Nothing is composed while hidden. Dismissing, 取消 and 去设置 all hide the dialog by setting
    // showDialog to false.
    if (!showDialog.value) return
    // Keyed on showDialog, so the lambda is rebuilt only when a different state object is passed
    // in.
    val onDismissRequest = remember(showDialog) { { showDialog.value = false } }
    Dialog(
        onDismissRequest = onDismissRequest,
        content = {
            Box(
                Modifier
                    .width(318.dp)
                    .wrapContentHeight()
                    .background(
                        color = Colors.dialogBgGray,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(top = 16.dp, bottom = 24.dp)
                    .padding(horizontal = 27.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_ak_logo),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(bottom = 2.dp)
                            .size(64.dp)
                    )
                    Text(
                        text = "使用游戏工具需开启悬浮窗权限。",
                        style = TextStyle(
                            color = Colors.text_gray,
                            fontSize = 17.sp,
                        ),
                        modifier = Modifier,
                        textAlign = TextAlign.Center
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The guide link navigates without changing showDialog, so the dialog is
                        // still showing after it.
                        Text(
                            text = "开启教程>",
                            style = TextStyle(
                                color = Colors.blue2,
                                fontSize = 17.sp,
                            ),
                            textAlign = TextAlign.Center,

                            modifier = Modifier.clickable(onClick = {
                                navController.navigate("webView/${URLEncoder.encode("https://www.vendor.example/mobile/translation_guide",StandardCharsets.UTF_8.toString())}/0"){
                                    // If this destination is already on top of the back stack,
                                    // repeated taps reuse it instead of stacking copies.
                                    launchSingleTop = true
                                }

                            }),

                            )
                    }
                    Row(
                        modifier = Modifier.padding(top = 28.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Both buttons pass their own interaction source with indication = null,
                        // so taps show no ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        // 取消 only hides the dialog and requests no permission.
                        val onFinish = remember(showDialog) { { showDialog.value = false } }
                        Box(
                            Modifier
                                .weight(1f)
                                .height(40.dp)
                                .border(
                                    width = 1.5.dp,
                                    color = Colors.textColorBlue,
                                    shape = CircleShape
                                )
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onFinish
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "取消",
                                style = TextStyle(
                                    color = Colors.textColorBlue,
                                    fontSize = 17.sp
                                )
                            )
                        }
                        val interactionSource1 = remember { MutableInteractionSource() }
                        // Keyed on showDialog like the other handlers. The launcher and package
                        // name are read when tapped, not when the lambda is built.
                        val onFinish1 = remember(showDialog) {
                            {

                                // The launcher is held on MainActivity and may be null. In that
                                // case this tap only closes the dialog and no settings screen
                                // opens.
                                val launcher = MainActivity.reqDrawOverLauncher
                                if (launcher != null) {
                                    val intent =
                                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                    // A "package:" URI opens the overlay permission screen on this
                                    // app's own entry instead of the list of all apps.
                                    intent.data =
                                        Uri.parse("package:" + MainActivity.mainActivity?.packageName)
                                    launcher.launch(intent)
                                }
                                // The dialog closes right after the launch, whether or not a
                                // launcher was available, without waiting for the permission
                                // result.
                                showDialog.value = false
                            }
                        }
                        Box(
                            Modifier
                                .weight(1f)
                                .height(40.dp)
                                .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = interactionSource1,
                                    indication = null,
                                    onClick = onFinish1
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "去设置",
                                style = TextStyle(
                                    color = Colors.white,
                                    fontSize = 17.sp
                                )
                            )
                        }
                    }
                }
            }
        }
    )
}
