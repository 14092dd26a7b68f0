package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Dialog {
    @Composable
    fun ServerItemView(
        data: ServerData.Server,
        game: ServerData,
        index: Int,
    ) {
        val coroutineScope = rememberCoroutineScope()
        val model = viewModel<AccViewModel>()
        val scrollState = rememberScrollState()
        // Starts true so the first pass scrolls toward the end of the name.
        var scrollToEnd by remember { mutableStateOf(true) }
        val switchDialogState = remember { mutableStateOf(false) }
        val chooseTips = remember { mutableStateOf(false) }

        CommonDialog(switchDialogState) {
            this.context = "您正在加速${game.game_name},切换其他区服线路会停止当前加速，是否切换？"
            // The selection changes only when the user confirms, so cancelling leaves the current
            // server selected.
            this.posBtnClick = {
                game.servers?.forEach {
                    it.isSelected = it.id == data.id
                }
                coroutineScope.launch {
                    switchServer(game, model)
                }
            }
            this.negBtnClick = {
                switchDialogState.value = false
            }
            this.content = @Composable {
                Spacer(modifier = Modifier.height(22.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The no-prompt choice is saved as soon as the row is tapped, even if
                            // the user then cancels the dialog.
                            chooseTips.value = !chooseTips.value
                            UserInfo.noTipChangeServer = chooseTips.value
                        }
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_check),
                        contentDescription = ""
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "不再提示",
                        style = TextStyle(
                            fontSize = 14.sp, color = Color.White,
                        )
                    )
                }
            }
        }

        // Scrolls the server name back and forth, since manual scrolling is disabled
        LaunchedEffect(scrollToEnd) {
            // Each pass waits one second before scrolling, so the name rests at either end before
            // moving. When the name fits in the box, maxValue is 0 and the scroll does nothing,
            // but the loop keeps running.
            delay(1000)
            scrollState.animateScrollTo(if (scrollToEnd) scrollState.maxValue else 0)
            // Flipping the key restarts this effect, which is what keeps the name moving back and
            // forth for as long as the item is shown.
            scrollToEnd = !scrollToEnd
        }

        Box(
            modifier = Modifier
                .height(28.dp)
                .width(80.dp)
                .background(
                    if (data.isSelected) Colors.accBtnBg
                    else Colors.textBgGrayBrush,
                    RoundedCornerShape(50.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                            // vip专线
                            if (data.is_vip == 1
                                && !UserInfo.isVip
                                && !MainActivity.isFreePeriod.value
                            ) {
                                showPayDialog(true)
                                coroutineScope.launch {
                                    vipPayFlow()
                                }
                                return@clickable
                            }
                            // 当前处于加速状态，列出弹框提示
                            if (accState.value == AccState.Success
                                && !UserInfo.noTipChangeServer) {
                                switchDialogState.value = true
                                return@clickable
                            }
                            game.servers?.forEach {
                                it.isSelected = it.id == data.id
                            }
                            coroutineScope.launch {
                                switchServerConfirmed(game, model)
                            }
                    }
                )
                .padding(vertical = 0.dp, horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "  ${data.zh_name}  ",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = Colors.white, fontSize = 14.sp),
                modifier = Modifier.horizontalScroll(scrollState, enabled = false),
            )
        }
    }

}
