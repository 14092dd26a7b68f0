package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import kotlinx.coroutines.launch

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
