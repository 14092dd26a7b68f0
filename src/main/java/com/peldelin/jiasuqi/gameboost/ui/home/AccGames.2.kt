package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.AccBtnCommon
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.localNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.getFormatFileSize
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val updateFlag = mutableStateOf(false)

@Composable
fun AccGameListItem(item: ServerData) {
    val coroutineScope = rememberCoroutineScope()
    val hasUpdate = checkHasUpdate(item)

    LaunchedEffect(updateFlag.value) {

    }

    logD("hasUpdate : $hasUpdate")

    logD("AccGameListItem  game_version：${item.game_version}")


    val scrollState = rememberScrollState()

    var shouldAnimate by remember { mutableStateOf(true) }

    // 名称滚动到末尾，停留后回到开头，再切换 key 重新开始
    LaunchedEffect(shouldAnimate) {
        // When the name fits, maxValue is 0 and this returns at once, but the loop still cycles
        // about every 3 s. The easing curve with both control points at the origin reduces to y =
        // x, so the scroll runs at constant speed.
        scrollState.animateScrollTo(
            scrollState.maxValue,
            tween(3000, delayMillis = 10, CubicBezierEasing(0f, 0f, 0f, 0f))
        )
        delay(3000)
        scrollState.scrollTo(0)
        // Flipping the key cancels and restarts this effect, which makes the scroll repeat
        // indefinitely. Each full cycle takes roughly 6 s.
        shouldAnimate = !shouldAnimate
    }

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .fillMaxWidth()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Center
    ){

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .padding(horizontal = 14.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ){

            val navController = localNavController.current

            AsyncImage(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // launchSingleTop keeps repeated taps from stacking duplicate detail
                        // screens on top of the back stack.
                        navController.navigate("gameDetail/${item.game_id}"){
                            launchSingleTop = true
                        }
                    },
                model = item.game_icon,
                placeholder = painterResource(R.mipmap.ic_game_icon_default),
                contentDescription = "",
            )

            Column(modifier =  Modifier
                .padding(start = 12.dp)
                .weight(1f)) {

                // The trailing spaces leave a gap after the last character at the scroll end.
                // Scrolling is disabled for touch, so only the effect above moves it.
                Text(modifier = Modifier
                    .padding(end = 10.dp)
                    .horizontalScroll(scrollState, enabled = false),
                    text = item.game_name + "   ",
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    ),
                )

                Box(
                    modifier = Modifier
                        .height(28.dp)
                        .padding(top = 8.dp)
                        .wrapContentWidth()
                        .background(
                            Colors.bgGray,
                            RoundedCornerShape(50.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {

                            // A logged-out tap opens login and runs loginLaunchBlock only from its
                            // callback. The return keeps directLaunchBlock from also firing.
                            if (!UserInfo.isLogin()){
                                startLoginActivity(navController){

                                    coroutineScope.launch {
                                        loginLaunchBlock(item)
                                    }
                                }
                                return@clickable
                            }

                            coroutineScope.launch {
                                directLaunchBlock(item)
                            }
                        }, contentAlignment = Alignment.Center
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The first server marked selected is used. A null list or no selection
                        // shows the placeholder label and no VIP icon.
                        val choseSever = item.servers?.find { it.isSelected }
                        val choseName = choseSever?.zh_name ?: "选择区服"
                        Text(
                            text = choseName,
                            fontSize = 12.sp,
                            style = TextStyle(
                                color = Colors.gray80F1F3FF
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))

                        // The VIP icon needs both a selected server and is_vip == 1.
                        if (choseSever != null) if (choseSever.is_vip == 1) {
                            Image(
                                painter = painterResource(R.mipmap.ic_vip_acc_mode),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(12.dp)
                            )
                        }
                        Spacer(modifier = Modifier.width(4.dp))
                        Image(
                            painter = painterResource(R.mipmap.ic_node_choose_arrow_down),
                            contentDescription = "",
                            modifier = Modifier
                                .size(10.dp)
                                .offset(x = -(2.dp))
                        )
                    }
                }
            }


            AccBtnCommon(
                item,
                enterH = 30.dp,
                btnH =  72.dp,
                isShowLC =  true,
                enterFrom = "我的游戏"
            )
        }



        // The tools row is drawn only when toolData is non-null and non-empty.
        if (!item.toolData.isNullOrEmpty()){
            gameToolsView(item)
        }

        // The update box appears only when downloads are supported and this game has an update.
        if (MainActivity.supportDownload.value && hasUpdate){

            val dao = downLoadInfoDao()

            // With no dao, the flow is null, so downloadGameInfo is null and the box shows the
            // initial update prompt.
            val gameStateFlow = dao?.getGameFlowById(item.game_id.toString())

            val downloadGameInfo = gameStateFlow?.collectAsState(null)?.value

            var beforeSize by remember { mutableStateOf(0L) }
            var nowSize by remember { mutableStateOf(0L) }
            var updateSpeed by remember { mutableStateOf("0 KB/s") }

            // 以当前秒数为 key，重组时按前后大小差值计算下载速度
            LaunchedEffect(System.currentTimeMillis() / 1000) {
                beforeSize = nowSize
                nowSize = downloadGameInfo?.currentSize ?: beforeSize

                if (beforeSize != 0L && nowSize != 0L){
                    if (nowSize - beforeSize != 0L){
                        updateSpeed = getFormatFileSize(nowSize - beforeSize, 1024) + "/s"
                    }
                }
            }

            val viewModel: AccViewModel = viewModel()

            val navController = localNavController.current
            Box(
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 12.dp)
                    .height(28.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .background(
                        Colors.bgGray,
                        RoundedCornerShape(50.dp)
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        onDownloadClick(navController,coroutineScope,downloadGameInfo,item,viewModel)
                    }, contentAlignment = Alignment.Center
            ) {
                // text is remembered, so a null or unlisted state code keeps whatever label the
                // last matched state set. It is not reset to the initial prompt.
                var text by remember { mutableStateOf("新版本，点击更新") }
                // Blue marks "no download record yet" and white marks any recorded state. State 33
                // sets it back to blue below.
                var textColor = if (downloadGameInfo == null) Colors.textColorBlue else Colors.white

                when (downloadGameInfo?.downLoadState) {
                    11 -> {
                        text = "更新中"
                    }
                    22 -> {// 下载中
                        LinearProgressIndicator(
                            progress = downloadGameInfo.downProgress / 100.0f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(28.dp)
                                .clip(RoundedCornerShape(50.dp)),
                            color = Colors.textColorBlue,
                            backgroundColor = Colors.textColorBlackBg
                        )
                        text = "更新中, $updateSpeed"
                    }
                    33 -> {// 已下载
                        textColor = Colors.textColorBlue
                        text = "安装"
                    }
                    44 -> {// 下载异常
                        LinearProgressIndicator(
                            progress = downloadGameInfo.downProgress / 100.0f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(28.dp)
                                .clip(RoundedCornerShape(50.dp)),
                            color = Colors.textColorBlueEnd50,
                            backgroundColor = Colors.textColorBlackBg
                        )
                        text = "更新失败，点击继续更新"
                    }
                    55 -> {
                        // 解压开始
                        text = "解压中"
                    }
                    66 -> {// 解压结束
                        text = "安装"
                    }
                    77 -> {// 暂停
                        LinearProgressIndicator(
                            progress = downloadGameInfo.downProgress / 100.0f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(28.dp)
                                .clip(RoundedCornerShape(50.dp)),
                            color = Colors.textColorBlueEnd50,
                            backgroundColor = Colors.textColorBlackBg
                        )
                        text = "已暂停，点击继续更新"
                    }
                    88 -> { // 安装开始
                        text = "安装中"
                    }
                }

                Row(verticalAlignment = Alignment.Top) {
                    // This second pass repeats the labels for 66, 44 and 77 so they win inside the
                    // Row. It also adds the failure and pause icons in front of the text.
                    when (downloadGameInfo?.downLoadState) {
                        66 -> {
                            text = "安装"
                        }
                        44 -> { // 下载异常
                            Image(
                                painter = painterResource(R.mipmap.ic_game_download_failed),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(end = 3.dp)
                                    .size(16.dp)
                            )
                            text = "更新失败，点击继续更新"
                        }
                        77 -> { // 暂停
                            Image(
                                painter = painterResource(R.mipmap.ic_game_download_pause),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(end = 3.dp)
                                    .size(16.dp)
                            )
                            text = "已暂停，点击继续更新"
                        }
                    }

                    Text(
                        text = text,
                        fontSize = 12.sp,
                        style = TextStyle(
                            color = textColor
                        )
                    )
                }
            }
        }

        //活动图片
        if (!item.activityList.isNullOrEmpty()){
            // The check above has already ruled out null and empty.
            gameActivity(item.activityList!!)
        }
    }
}
