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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.showNoAppTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.dip2px
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.getNetworkState
import com.peldelin.jiasuqi.gameboost.util.launchAPK
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.timerFormat
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetail
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.accTime
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.peldelin.jiasuqi.gameboost.viewmodel.selectServer
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Top-level state, so it outlives this screen and keeps the "已开启" label after the auto-start
 * dialog is confirmed, until the process ends.
 */
private val starGameBtn = mutableStateOf("开启")
private val yunshuBaseUrl = "https://www.boostsite.example/mobile/html/detail/?id="

@Composable
fun show() {
    AccelerateView()
}

@Composable
fun AccelerateView() {
    stopAccTipDialog()

    val navController = localNavController.current

    val accStateValue = accState.collectAsState().value

    val viewModel = viewModel<AccViewModel>()
    val mainViewModel = viewModel<AkMainViewModel>()
    val gameDetail = mainViewModel.gameDetailStateDataV2.collectAsState().value
    val scope = rememberCoroutineScope()

    // Read once, on first composition, for the accGameId current at that moment; it is not
    // refreshed if accGameId changes later. It is null when the DAO is unavailable or has no row,
    // and every use below is guarded by a null check.
    val gameData = remember {
        gameAccListDao()?.getGameById(accGameId.value)
    }

    val showStartGameDialog = remember { mutableStateOf(false) }
    val startGameDownTime = remember {
        mutableStateOf(-1)
    }

    // Keyed on the collected state, so this block re-runs on every AccState change. The checks
    // read accState.value directly, which is the same value at launch time.
    LaunchedEffect(accStateValue) {
        // Auto-start only fires while accTime is below 6. Coming back to this screen later in a
        // running session therefore does not start the countdown again.
        if (accState.value == AccState.Success && UserInfo.startGameImmediately && accTime.value < 6) {
            val url = gameAccListDao()?.getGameById(accGameId.value)?.game_url
            // Only games without a game_url, which are started as installed apps, get the
            // countdown. Games with a URL go through the webView route instead.
            if (url.isNullOrEmpty()) {
                // The first two callbacks publish the remaining time, the third clears it to -1 so
                // the label drops its suffix, and the fourth runs when the countdown completes.
                viewModel.startGameDownTime({ time ->
                    startGameDownTime.value = time
                }, { time ->
                    startGameDownTime.value = time
                }, {
                    startGameDownTime.value = -1
                }, {
                    addBuriedPointEventV2("AUTO_GameboostType", mapOf("type" to "auto", "result" to "success").toJsonString())
                    // start game
                    startGameDownTime.value = -1

                    gameAccListDao()?.getGameById(accGameId.value)?.let {
                        // game_package may hold several comma-separated packages, for example
                        // "a,b" splits into 2. Auto-launch is skipped then, because a choice is
                        // needed; a null package also skips, since null != 1.
                        val singleGame = it.game_package?.split(",")?.size == 1
                        if (singleGame) {
                            launchAPK(it.game_package) {}
                        }
                    }
                })
            }
        }

        if (accState.value == AccState.Success) {
            // The tips dialog is for VIP servers or mode 1. It is suppressed when the user opted
            // out or during the free period.
            if ((selectServer.value?.is_vip == 1 || currentMode.value == 1)
                && !UserInfo.doNotShowAccTips && !MainActivity.isFreePeriod.value
            ) {
                Dialog.showFirstAccTipsState.value = true
            }
        }

        if (accState.value == AccState.Fail) {
            // Pop only when the top entry is still this screen, so a failure that arrives after
            // moving to another destination, such as webView, does not pop that one.
            if (navController.currentBackStackEntry?.destination?.route == "accelerate") {
                navController.popBackStack()
            }
        }

        if (accState.value == AccState.Success) {
            scope.launch {
                gameData?.let { gameAccListDao()?.update(it) }
            }
        }
    }

    val guideList = viewModel.guideList.collectAsState().value
    // A constant key runs these loads once each time the screen enters composition.
    LaunchedEffect(key1 = true) {
        viewModel.checkIsSupportTransBall(accGameId.value)
        viewModel.getAccGuide(accGameId.value)
        viewModel.getTransBallConfig()
        viewModel.getGameToolData(accGameId.value)
        mainViewModel.getGameDetail(accGameId.value)
    }

    val scrollState = rememberScrollState()
    val showGameInfo = remember {
        mutableStateOf(false)
    }
    // the top bar fades in as the page is scrolled
    val topBarColor = try {
        // scrollState.value is in pixels, and so is 350 here, unlike the dip2px thresholds below.
        // At 175 px the colour is halfway to the opaque one. If lerp throws, the fully scrolled
        // colour is used.
        lerp(Colors.trans_0d7, Color(0xFF305665), scrollState.value / 350f)
    } catch (e: Exception) {
        Color(0xFF305665)
    }
    val isTopExpand = remember {
        mutableStateOf(true)
    }
    // Defaults to 1 until the IO read below finishes; accGuideItem receives the holder and sees
    // the update.
    val netState = remember {
        mutableStateOf(1)
    }
    // getNetworkState runs on IO; only the result is written back to the state.
    LaunchedEffect(true) {
        withContext(Dispatchers.IO) {
            netState.value = getNetworkState()
        }
    }
    // Re-runs on every pixel of scroll. The two thresholds give hysteresis: collapse once past 270
    // dp, and re-expand only when more than 150 dp remains below or at the very top. Between them
    // the previous value is kept, which avoids flicker.
    LaunchedEffect(scrollState.value) {
        logD("scrollState " + scrollState.value)
        logD("scrollState maxValue " + scrollState.maxValue)
        logD("scrollState canScrollBackward " + scrollState.canScrollBackward)
        logD("scrollState canScrollForward " + scrollState.canScrollForward)
        logD("scrollState isScrollInProgress " + scrollState.isScrollInProgress)
        // dip2px converts the dp threshold to pixels so it compares with scroll offsets.
        if (scrollState.value > dip2px(270f)) {
            isTopExpand.value = false
        } else {
            if (((scrollState.maxValue - scrollState.value) > dip2px(150f)
                        ) || (!scrollState.canScrollBackward && scrollState.canScrollForward)
            ) {
                isTopExpand.value = true
            }
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(brush = Brush.verticalGradient(listOf(Color(0xFF1E2B32), Color(0xFF1E2B32))))
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(247.dp)
            ) {
                AsyncImage(
                    model = gameDetail?.cover_url,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(247.dp)
                        .clip(RoundedCornerShape(16.dp)),
                    placeholder = painterResource(id = R.mipmap.ic_acc_top_card_default_bg),
                    contentScale = ContentScale.Crop
                )

                // <editor-fold desc="顶部渐变背景">
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(91.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color(0xFF1F2C32),
                                    Color(0x001C2528)
                                )
                            )
                        )
                )
                // </editor-fold>

                // <editor-fold desc="底部渐变背景">
                Spacer(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(110.dp)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color(0x001E2B32),
                                    Color(0xFF1E2B32)
                                )
                            )
                        )
                )
                // </editor-fold>

                // <editor-fold desc="游戏图标、名称、加速时长">
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            bottom = 10.dp,
                        )
                        .height(60.dp)
                        .align(Alignment.BottomCenter),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(
                        model = gameData?.game_icon,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                end = 12.dp
                            )
                            .size(60.dp)
                            .clip(RoundedCornerShape(12.dp)),
                        placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
                    )
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = gameData?.game_name ?: "",
                                style = TextStyle(
                                    color = Colors.white_0d7,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                        Text(
                            text = timerFormat(accTime.value),
                            style = TextStyle(
                                color = Colors.text_gray_0d7,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                // </editor-fold>
            }

            // Without a local game row the info block is not shown at all.
            gameData?.let {
                AccInfoView(it, isTopExpand.value)
            }

            // <editor-fold desc="工具+攻略">
            val toolData = viewModel.accPageToolData.collectAsState().value
            if (!toolData.isNullOrEmpty()) {
                Box(
                    Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .wrapContentHeight()
                        .border(
                            1.dp,
                            Brush.verticalGradient(listOf(Color(0x8C21CECF), Color(0))),
                            RoundedCornerShape(15.dp)
                        )
                        .background(
                            Brush.verticalGradient(listOf(Color(0xFF305665), Color(0xFF2B3F48))),
                            RoundedCornerShape(15.dp)
                        )
                        .padding(horizontal = 16.dp, vertical = 24.dp)
                ) {
                    val height = if (toolData.size <= 3) 60.dp else if (toolData.size <= 6) 153.dp else 246.dp

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth()
                            .height(height),
                        verticalArrangement = Arrangement.spacedBy(32.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        itemsIndexed(toolData) { _, item ->
                            Column(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .clip(RoundedCornerShape(6.dp))
                                    .width(76.dp)
                                    .height(59.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                AsyncImage(
                                    model = item.logOr,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(38.dp),
                                )
                                Text(
                                    text = item.cnOr,
                                    style = TextStyle(
                                        fontSize = 11.sp,
                                        color = Colors.white_0d7,
                                        fontWeight = FontWeight.Normal,
                                        textAlign = TextAlign.Center
                                    ),
                                )
                            }
                        }
                    }
                }
            }

            val toolType = remember {
                mutableStateOf(1)
            }
            // When both guides and the trans ball are available they share one card as two tabs:
            // toolType 1 is the guide and 2 is the tools.
            if (guideList.isNotEmpty() && viewModel.isSupportTrans.value) {
                // both guide and trans ball are available: show them as two tabs
                Box(
                    Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                        .background(Color(0xFF2C444F), RoundedCornerShape(12.dp))
                        .fillMaxWidth()
                ) {
                    // The background image swaps with the selected tab so the active tab looks
                    // raised.
                    Image(
                        painter = painterResource(
                            if (toolType.value == 1) R.mipmap.ic_acc_tool_bg_2 else R.mipmap.ic_acc_tool_bg_1
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(73.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp, bottom = 29.dp)
                    ) {
                        Text(
                            text = "加速宝典",
                            modifier = Modifier
                                .weight(1f)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    viewModel.stopDownTime()
                                    toolType.value = 1
                                },
                            color = Colors.white_0d7,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "游戏工具",
                            modifier = Modifier
                                .weight(1f)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    viewModel.stopDownTime()
                                    toolType.value = 2
                                },
                            color = Colors.white_0d7,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center
                        )
                    }
                    // The top corner under the selected tab stays square so the panel joins that
                    // tab seamlessly; only the opposite top corner is rounded.
                    Column(
                        Modifier
                            .padding(top = 73.dp)
                            .fillMaxWidth()
                            .background(
                                Color(0xFF2C444F),
                                RoundedCornerShape(
                                    topStart = if (toolType.value == 2) 12.dp else 0.dp,
                                    topEnd = if (toolType.value == 1) 12.dp else 0.dp,
                                    bottomEnd = 12.dp,
                                    bottomStart = 12.dp
                                )
                            )
                            .padding(bottom = 24.dp)
                    ) {
                        // offset only moves the drawing up into the tab image, not the layout. The
                        // following column still measures from the text's unshifted position.
                        Text(
                            text = "优化以下配置，加速更稳定快捷！",
                            modifier = Modifier
                                .padding(start = 24.dp)
                                .offset(0.dp, (-9).dp),
                            color = Colors.text_gray50_0d7,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400
                        )
                        Column(
                            Modifier
                                .padding(top = 9.dp)
                                .padding(horizontal = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(24.dp)
                        ) {
                            if (toolType.value == 1) {
                                guideList.forEach {
                                    accGuideItem(it, showStartGameDialog, navController, netState)
                                }
                            } else {
                                transBallView(viewModel)
                            }
                        }
                    }
                }
            } else if (guideList.isNotEmpty() || viewModel.isSupportTrans.value) {
                Column(
                    Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(listOf(Color(0xFF305665), Color(0xFF2B3F48))),
                            RoundedCornerShape(12.dp)
                        )
                        .border(
                            1.dp,
                            Brush.verticalGradient(listOf(Color(0x8C21CECF), Color(0))),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(top = 16.dp, bottom = 20.dp)
                        .padding(horizontal = 24.dp)
                ) {
                    Text(
                        text = buildAnnotatedString {
                            append(if (guideList.isNotEmpty()) "加速宝典 " else "游戏工具 ")
                            withStyle(SpanStyle(color = Colors.text_gray50_0d7, fontSize = 13.sp)) {
                                append("优化以下配置，加速更稳定快捷！")
                            }
                        },
                        color = Colors.white_0d7,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center
                    )
                    Column(
                        Modifier.padding(top = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(24.dp)
                    ) {
                        logD("guideList : $guideList")
                        if (guideList.isNotEmpty()) {
                            guideList.forEach {
                                accGuideItem(it, showStartGameDialog, navController, netState)
                            }
                        } else {
                            transBallView(viewModel)
                        }
                    }
                }
            }
            // </editor-fold>

            Spacer(modifier = Modifier.height(150.dp))
        }

        // Only URL-based games raise the stop-acceleration tip on back. For app games this
        // callback does nothing itself.
        AppBar("", topBarColor, onBack = {
            val url = gameAccListDao()?.getGameById(accGameId.value)?.game_url
            if (!url.isNullOrEmpty()) {
                scope.launch {
                    Dialog.showStopAccTipState.value = true
                }
            }
        }) {
            // Same 270 dp threshold as the header collapse, so the title appears in the bar once
            // the header has scrolled away.
            if (scrollState.value > dip2px(270f)) {
                Text(
                    text = gameData?.game_name ?: "",
                    modifier = Modifier.clickable { showGameInfo.value = true },
                    color = Colors.white_0d7,
                    fontSize = 17.sp
                )
            }
        }

        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(192.dp)
                .align(Alignment.BottomCenter)
                .background(Colors.gameDetailTopBg)
                .navigationBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            Row(
                Modifier
                    .padding(bottom = 48.dp)
                    .align(Alignment.BottomCenter)
            ) {
                Box(
                    Modifier
                        .width(112.dp)
                        .height(50.dp)
                        .background(Color(0xFF36474E), CircleShape)
                        .clickable {
                            // The stop button only raises the confirmation dialog; stopping
                            // happens after the user confirms.
                            viewModel.showStopAccTipsDialog.value = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "停止",
                        style = TextStyle(
                            color = Colors.white_0d7,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                Box(
                    Modifier
                        .width(210.dp)
                        .height(50.dp)
                        .background(Colors.accBtnBg, CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            accGameDetail?.let { detail ->
                                if (detail.game_url.isEmpty()) {
                                    // A single package is launched directly, with the no-app
                                    // dialog on failure; several comma-separated packages open the
                                    // chooser.
                                    if (detail.game_package.split(",").size == 1) {
                                        launchAPK(detail.game_package) {
                                            showNoAppTipsDialog.value = true
                                        }
                                    } else {
                                        Dialog.showChooseLaunchGameDialog(detail.game_package)
                                    }
                                } else {
                                    // The URL is encoded because its slashes and query characters
                                    // would otherwise be parsed as route segments. launchSingleTop
                                    // keeps repeated taps from stacking duplicate webView entries.
                                    navController.navigate(
                                        "webView/" + URLEncoder.encode(
                                            detail.game_url,
                                            StandardCharsets.UTF_8.toString()
                                        ) + "/5"
                                    ) {
                                        launchSingleTop = true
                                    }
                                }
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // When accGameDetail is null the comparison is false, so the label falls back
                    // to "立即注册". During the countdown it reads, for example, "开启游戏(3S)".
                    Text(
                        text = if (accGameDetail?.game_url?.isEmpty() == true) {
                            "开启游戏" + if (startGameDownTime.value != -1) "(${startGameDownTime.value}S)" else ""
                        } else {
                            "立即注册"
                        },
                        style = TextStyle(
                            color = Colors.white_0d7,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }

    Dialog.CommonDialog(showStartGameDialog) {
        icon = R.mipmap.ic_dialog_file
        title = "确定要开启游戏自启动吗？"
        posBtnText = "开启"
        posBtnClick = {
            UserInfo.startGameImmediately = true
            starGameBtn.value = "已开启"
        }
        negBtnClick = {
            showStartGameDialog.value = false
        }
    }
    Dialog.FirstAccTipsDialog()
    // The info dialog needs the local row, so it is not composed when gameData is null.
    gameData?.let {
        GameInfoDialog(showGameInfo, it)
    }
    transBallTipsDialog(viewModel.showDrawOverPermissionDialog)
    transBallAppUseTipsDialog(viewModel.showAppUsePermissionDialog)
}
