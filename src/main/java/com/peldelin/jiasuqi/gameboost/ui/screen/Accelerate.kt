/*
 * Builds the screen shown while a game is being boosted, plus the dialogs, guide rows,
 * translation-ball controls and latency chart it uses. AccelerateView reads shared boost state
 * (accState, accTime, accGameId, currentMode, selectServer) from the view model package and reacts
 * to each change of accState: it may start an auto-launch countdown, raise a tips dialog, leave
 * the page on failure, or save the game record. On first composition it asks AccViewModel and
 * AkMainViewModel to load guide items, tool data, translation-ball support and game details, then
 * renders whatever their flows emit. Dialog visibility lives in MutableState values that buttons
 * set and dialogs clear. The chart helpers draw onto a canvas whose y axis SpeedChart flips so
 * values grow upward.
 */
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
import com.peldelin.jiasuqi.gameboost.ui.home.getNetWorkState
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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.Dialog
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.blankj.utilcode.util.ConvertUtils
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.mode.AccGuideData
import com.peldelin.jiasuqi.gameboost.ui.home.showModeChooseDialog
import com.peldelin.jiasuqi.gameboost.util.deviceBrand
import com.peldelin.jiasuqi.gameboost.viewmodel.startGameImmediately
import com.quatator.transballlibrary.TransBallManager
import androidx.annotation.DrawableRes
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.foundation.Canvas
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import com.peldelin.jiasuqi.gameboost.util.checkChangeDocumentFilePermission
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Shader
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.foundation.layout.RowScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.peldelin.jiasuqi.gameboost.ui.home.showChooseService
import android.content.Intent
import android.provider.Settings

/**
 * Label of the auto-start guide button. It is held at top level, so accGuideItem and the confirm
 * dialog in AccelerateView share one value, which switches between "开启" and "已开启" as the
 * auto-start setting is turned on or off.
 */
val starGameBtn = mutableStateOf("开启")
/**
 * Base address for guide web pages. Callers append a page id, URL-encode the whole string and pass
 * it as the middle segment of the "webView/<url>/<n>" route.
 */
val yunshuBaseUrl = "https://www.boostsite.example/mobile/html/detail/?id="

/**
 * Entry point that only composes AccelerateView.
 */
@Composable
fun show() {
    AccelerateView()
}

@Composable
fun AccelerateView() {
    stopAccTipDialog()

    val navController = localNavController.current

    val accStateValue = accState.collectAsState().value

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
    // AccToolItemViewType2, SpeedChart and SpeedTestItemView get this same AccViewModel when they
    // are composed under the same owner.
    val viewModel = viewModel<AccViewModel>()
    val mainViewModel = viewModel<AkMainViewModel>()
    val gameDetail = mainViewModel.gameDetailStateDataV2.collectAsState().value
    val scope = rememberCoroutineScope()

    // Looked up once, when the screen enters composition, from the local game table by the current
    // accGameId. remember has no key, so a later change of accGameId does not refresh this record.
    val gameData = remember {
        gameAccListDao()?.getGameById(accGameId.value)
    }

    // Drives the auto-start confirmation dialog at the end of this function. accGuideItem sets it
    // to true, and the dialog's negative button clears it.
    val showStartGameDialog = remember { mutableStateOf(false) }
    // Countdown value shown on the start button as "(nS)". The value -1 means no countdown is
    // running and hides the suffix.
    val startGameDownTime = remember {
        mutableStateOf(-1)
    }

    // Keyed on the collected state, so the block reruns every time accState changes. Each branch
    // below re-reads accState.value and acts only for the state it handles.
    LaunchedEffect(accStateValue) {
        // Auto-start needs three things: the boost has just succeeded, the user enabled
        // UserInfo.startGameImmediately, and accTime is still below 6. A boost whose accTime is
        // already 6 or more does not start the countdown.
        if (accState.value == AccState.Success && UserInfo.startGameImmediately && accTime.value < 6) {
            val url = gameAccListDao()?.getGameById(accGameId.value)?.game_url
            // The countdown runs only for games with no web URL. Games opened through a web page
            // never get an automatic launch from here.
            if (url.isNullOrEmpty()) {
                // Four callbacks are passed. The first two copy the time the view model reports
                // into startGameDownTime. The third resets it to -1. The fourth handles the end of
                // the countdown.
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

                    // The record is fetched again at launch time. launchAPK runs only when
                    // game_package holds exactly one comma-separated name; a list of two or more
                    // names is skipped. The failure callback is empty, so a missing app shows
                    // nothing here, unlike the start button.
                    gameAccListDao()?.getGameById(accGameId.value)?.let {
                        val singleGame = it.game_package?.split(",")?.size == 1
                        if (singleGame) {
                            launchAPK(it.game_package) {}
                        }
                    }
                })
            }
        }

        if (accState.value == AccState.Success) {
            // The first-boost tips dialog is raised when the chosen server is VIP or mode 1 is
            // active. It is skipped if the user opted out through UserInfo.doNotShowAccTips or the
            // free-period flag is set.
            if ((selectServer.value?.is_vip == 1 || currentMode.value == 1)
                && !UserInfo.doNotShowAccTips && !MainActivity.isFreePeriod.value
            ) {
                Dialog.showFirstAccTipsState.value = true
            }
        }

        if (accState.value == AccState.Fail) {
            // Pops only when this screen is the current destination. A failure that arrives after
            // the user has moved to another page leaves that page in place.
            if (navController.currentBackStackEntry?.destination?.route == "accelerate") {
                navController.popBackStack()
            }
        }

        if (accState.value == AccState.Success) {
            // On success the remembered game record is written back through the DAO. The coroutine
            // runs in this composition's scope.
            scope.launch {
                gameData?.let { gameAccListDao()?.update(it) }
            }
        }
    }

    val guideList = viewModel.guideList.collectAsState().value
    // Keyed on a constant, so these loads run once when the screen enters composition. Their
    // results arrive through the view model flows collected above and below.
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
        // The fraction is the scroll offset in pixels divided by 350. At 0 px the bar is
        // Colors.trans, at 175 px it is a halfway blend, and at 350 px it is the solid color. If
        // lerp throws, the solid color is used.
        lerp(Colors.trans, Color(0xFF305665), scrollState.value / 350f)
    } catch (e: Exception) {
        Color(0xFF305665)
    }
    // Decides whether AccInfoView shows its server and mode row. The scroll effect below updates
    // it.
    val isTopExpand = remember {
        mutableStateOf(true)
    }
    // Network state code. It is 1 until getNetWorkState returns. accGuideItem shows the
    // dual-network row only for codes 2, 3 and 4.
    val netState = remember {
        mutableStateOf(1)
    }
    // getNetWorkState runs on IO; only the result is written back to the state.
    LaunchedEffect(true) {
        withContext(Dispatchers.IO) {
            netState.value = getNetWorkState()
        }
    }
    // Reruns on every scroll offset change. Beyond 270 dp of scroll the top row collapses. At or
    // below 270 dp it re-expands only when more than 150 dp of scroll remain below, or at the very
    // top with room to scroll down; otherwise the flag keeps its value. Example at density 3 (810
    // px and 450 px): value 900 collapses; value 500 with maxValue 1000 leaves 500 px, over 450,
    // so it expands; value 700 with maxValue 1000 leaves 300 px and the flag stays as it was.
    LaunchedEffect(scrollState.value) {
        logD("scrollState " + scrollState.value)
        logD("scrollState maxValue " + scrollState.maxValue)
        logD("scrollState canScrollBackward " + scrollState.canScrollBackward)
        logD("scrollState canScrollForward " + scrollState.canScrollForward)
        logD("scrollState isScrollInProgress " + scrollState.isScrollInProgress)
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

    // The root box stacks three layers: the scrolling content, the app bar over its top, and the
    // bottom button panel. Later children draw on top of earlier ones.
    Box(
        Modifier
            .fillMaxSize()
            .background(brush = Brush.verticalGradient(listOf(Color(0xFF1E2B32), Color(0xFF1E2B32))))
    ) {
        // The content column owns scrollState. The same state drives the top bar color, the title
        // in AppBar and the collapse logic above.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header area with the cover image from the fetched game detail. Two gradient strips
            // and the icon row are aligned inside the same 247 dp box over that image.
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
                    // The game icon falls back to the placeholder resource while loading or when
                    // game_icon is null.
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
                                    color = Colors.white,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                        // Elapsed boost time, reformatted on each recomposition as accTime
                        // changes.
                        Text(
                            text = timerFormat(accTime.value),
                            style = TextStyle(
                                color = Colors.text_gray,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                // </editor-fold>
            }

            // Composed only when the game record exists. isTopExpand decides whether its server
            // and mode row is visible.
            gameData?.let {
                AccInfoView(it, isTopExpand.value)
            }

            // <editor-fold desc="工具+攻略">
            val toolData = viewModel.accPageToolData.collectAsState().value
            // The tool card is skipped entirely for a null or empty tool list.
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
                    // Grid height by item count, with 3 columns. Up to 3 items (one row) get 60
                    // dp, up to 6 items (two rows) get 153 dp, and anything more gets 246 dp. For
                    // example, 5 items get 153 dp, and 10 or more items scroll inside the 246 dp
                    // grid.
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
                        // Each cell shows the tool icon and name. The cell has no click handler.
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
                                    model = item.icon_list,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(38.dp),
                                )
                                Text(
                                    text = item.tool_name ?: "",
                                    style = TextStyle(
                                        fontSize = 11.sp,
                                        color = Colors.white,
                                        fontWeight = FontWeight.Normal,
                                        textAlign = TextAlign.Center
                                    ),
                                )
                            }
                        }
                    }
                }
            }

            // Selected tab when both sections exist: 1 is the guide list and 2 is the translation
            // ball. It starts on the guide tab.
            val toolType = remember {
                mutableStateOf(1)
            }
            // Tabs appear only when there is both a guide list and translation-ball support. The
            // else branch handles exactly one of the two, and nothing is drawn when neither is
            // present.
            if (guideList.isNotEmpty() && viewModel.isSupportTrans.value) {
                // both guide and trans ball are available: show them as two tabs
                Box(
                    Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp)
                        .background(Color(0xFF2C444F), RoundedCornerShape(12.dp))
                        .fillMaxWidth()
                ) {
                    // The tab strip is a background bitmap swapped by the selected tab, with the
                    // two labels laid over it.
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
                                    // Switching tabs calls stopDownTime before changing toolType,
                                    // as the controls in AccToolItemViewType2 do.
                                    viewModel.stopDownTime()
                                    toolType.value = 1
                                },
                            color = Colors.white,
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
                            color = Colors.white,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center
                        )
                    }
                    // The body starts 73 dp down, under the tab image. Its top corner on the
                    // selected tab's side is square so it joins that tab. Tab 1 rounds only the
                    // top-end corner, and tab 2 rounds only the top-start corner.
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
                        // The negative offset pulls the hint 9 dp up toward the tab strip.
                        Text(
                            text = "优化以下配置，加速更稳定快捷！",
                            modifier = Modifier
                                .padding(start = 24.dp)
                                .offset(0.dp, (-9).dp),
                            color = Colors.text_gray50,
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
                // Single-section card. The header label and the body follow whichever source is
                // present, and the guide list wins when the check order is reached.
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
                            // The trailing space separates the white label from the grey hint
                            // appended in a smaller span.
                            append(if (guideList.isNotEmpty()) "加速宝典 " else "游戏工具 ")
                            withStyle(SpanStyle(color = Colors.text_gray50, fontSize = 13.sp)) {
                                append("优化以下配置，加速更稳定快捷！")
                            }
                        },
                        color = Colors.white,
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

        // This back callback raises the stop-boost tips only when the game has a web URL. For
        // games without one it does nothing here.
        AppBar("", topBarColor, onClickBack = {
            val url = gameAccListDao()?.getGameById(accGameId.value)?.game_url
            if (!url.isNullOrEmpty()) {
                scope.launch {
                    Dialog.showStopAccTipsState.value = true
                }
            }
        }) {
            // The game name appears in the bar once the page has scrolled past 270 dp, the same
            // point at which the top row collapses. Tapping the name opens GameInfoDialog.
            if (scrollState.value > dip2px(270f)) {
                Text(
                    text = gameData?.game_name ?: "",
                    modifier = Modifier.clickable { showGameInfo.value = true },
                    color = Colors.white,
                    fontSize = 17.sp
                )
            }
        }

        // Bottom panel pinned over the content. The 150 dp spacer that ends the column lets its
        // last items scroll up above this panel.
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
                            // Stop does not end the boost directly. It only raises the view
                            // model's showStopAccTipsDialog flag.
                            viewModel.showStopAccTipsDialog.value = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "停止",
                        style = TextStyle(
                            color = Colors.white,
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
                            // Branches on the current accGameDetail and does nothing when it is
                            // null. A game with no web URL launches its single package, showing
                            // the no-app dialog if launchAPK reports failure, or offers a chooser
                            // when game_package lists several names. A game with a URL opens it in
                            // the web view route with suffix 5; single-top keeps repeated taps
                            // from stacking pages.
                            accGameDetail?.let { detail ->
                                if (detail.game_url.isEmpty()) {
                                    if (detail.game_package.split(",").size == 1) {
                                        launchAPK(detail.game_package) {
                                            showNoAppTipsDialog.value = true
                                        }
                                    } else {
                                        Dialog.showChooseLaunchGameDialog(detail.game_package)
                                    }
                                } else {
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
                    // The label follows the same URL test. Local games read "开启游戏", with "(nS)"
                    // appended while startGameDownTime is not -1, for example "开启游戏(3S)". Web
                    // games read "立即注册".
                    Text(
                        text = if (accGameDetail?.game_url?.isEmpty() == true) {
                            "开启游戏" + if (startGameDownTime.value != -1) "(${startGameDownTime.value}S)" else ""
                        } else {
                            "立即注册"
                        },
                        style = TextStyle(
                            color = Colors.white,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }

    // Confirming turns on UserInfo.startGameImmediately and flips the shared button label to
    // "已开启". Only the negative handler clears showStartGameDialog explicitly.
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
    gameData?.let {
        GameInfoDialog(showGameInfo, it)
    }
    // Both permission dialogs are bound to view model flags rather than to local state.
    transBallTipsDialog(viewModel.showDrawOverPermissionDialog)
    transBallAppUseTipsDialog(viewModel.showAppUsePermissionDialog)
}

// Dialog showing a game's icon, name, file size, version and developer, plus a link to report it.
@Composable
private fun GameInfoDialog(
    show: MutableState<Boolean>,
    game: ServerData,
) {
    val model: AkMainViewModel = viewModel()
    val data = model.gameDetailStateDataV2.collectAsState().value
    // The report text depends on whether the game has a download URL. In both versions only the
    // "点击举报" span sits inside the "tag" annotation, so only taps on that span find an annotation
    // in the click handler below.
    val string = if (game.game_version?.download_url.isNullOrEmpty()) {
        buildAnnotatedString {
            append("若该游戏触犯了您的合法权益或违反当地法规，请")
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
    // Requests details only when the view model holds none yet. Otherwise the dialog reuses the
    // detail already loaded.
    LaunchedEffect(key1 = true ) {
        if(model.gameDetailStateDataV2.value==null){
            model.getGameDetail(game.game_id)
        }
    }
    // The dialog body is composed only while show is true. Both dismissal and the close icon set
    // it back to false.
    if (show.value)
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
                            // A null game_icon falls back to the default icon resource.
                            AsyncImage(
                                model = game.game_icon
                                    ?: R.mipmap.ic_game_icon_default,
                                contentDescription = "",
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(RoundedCornerShape(10.dp))
                            )
                            // A missing size falls back to 0 bytes.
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
                                // Without a download URL only the developer line is shown;
                                // otherwise size, version and developer appear. byte2FitMemorySize
                                // with precision 2 picks a unit and two decimals, so 1,572,864
                                // bytes gives "1.50MB".
                                if(game?.game_version?.download_url.isNullOrEmpty()){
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
                        // onClick receives a character offset. getStringAnnotations(offset,
                        // offset) returns the annotations covering that character. An annotation
                        // with a non-empty item opens the customer service page; taps outside the
                        // span find none and do nothing.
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
                                        if (!it.item.isNullOrEmpty())
                                            CustomerServiceHelper.startHelperPage()
                                    }
                            }
                        )
                    }
                }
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

/**
 * Renders one guide row chosen by item_type. Each case may render nothing when its own condition
 * fails, and any other type renders nothing. Each navigating click also launches a coroutine that
 * calls an AccGuideHideSheet function and invokes the function it returns with that coroutine's
 * scope.
 */
@Composable
private fun accGuideItem(
    data: AccGuideData.listData,
    showStartGameDialog: MutableState<Boolean>,
    navController: NavHostController,
    netState: MutableState<Int>,
) {
    val scope = rememberCoroutineScope()
    when {
        data.item_type == 4 -> {
            // The row is hidden while the view model's startGameImmediately is set. The click
            // checks UserInfo.startGameImmediately instead: it turns the setting on through the
            // confirm dialog, or turns it off directly and resets the label.
            if (!startGameImmediately) {
                AccToolItemViewType1(title = "加速后开启游戏", btnText = starGameBtn.value) {
                    if (!UserInfo.startGameImmediately) {
                        showStartGameDialog.value = true
                        scope.launch {
                            AccGuideHideSheet1()(this)
                        }
                    } else {
                        UserInfo.startGameImmediately = false
                        starGameBtn.value = "开启"
                    }

                }
            }


        }

        data.item_type == 2 -> {
            // Shown only when hasGoogleServices() returns false. It opens a fixed guide page built
            // from yunshuBaseUrl.
            if (!hasGoogleServices()) {
                AccToolItemViewType1(title = "谷歌三件套", "详情") {
                    navController.navigate("webView/${URLEncoder.encode(yunshuBaseUrl + "3274", StandardCharsets.UTF_8.toString())}/0") {
                        launchSingleTop = true
                    }
                    scope.launch {
                        AccGuideHideSheet2()(this)
                    }
                }
            }
        }

        data.item_type == 3 -> {
            // Shown only for network codes 2, 3 or 4 from getNetWorkState. The button opens the
            // mode chooser, not a system settings page.
            if (netState.value == 2 || netState.value == 3 || netState.value == 4) {
                AccToolItemViewType1(title = "WiFi+流量网络未同时开启", "设置", true) {
                    showModeChooseDialog()
                }
            }
        }

        data.item_type == 1 -> {
            // Picks the guide page id from the lowercased device brand. Two brands share one id,
            // and every unlisted brand gets the default id.
            val url =
                yunshuBaseUrl + when (deviceBrand.lowercase()) {
                    "oppo" -> "3265"
                    "vivo" -> "3259"
                    "huawei" -> "3268"
                    "honor" -> "3268"
                    "xiaomi" -> "3282"
                    else -> "3271"
                }
            AccToolItemViewType1(title = "后台防杀", "设置") {
                navController.navigate("webView/${URLEncoder.encode(url, StandardCharsets.UTF_8.toString())}/0") {
                    launchSingleTop = true
                }
                scope.launch {
                    AccGuideHideSheet4()(this)
                }
            }
        }

        data.item_type == 5 -> {
            logD("it.item_name ${data.item_name}")
            logD("it.note ${data.note}")
            AccToolItemViewType1(
                title = data.item_name,
                btnText = data.note
            ) {
                // The button navigates only when extra is non-empty. extra is used as the full
                // page address and is not appended to yunshuBaseUrl.
                data.extra.let {
                    if (it.isNotEmpty()) {
                        navController.navigate("webView/${URLEncoder.encode(data.extra, StandardCharsets.UTF_8.toString())}/0") {
                            launchSingleTop = true
                        }
                        scope.launch {
                            AccGuideHideSheet5()(this)
                        }

                    }
                }

            }
        }


    }
}

/**
 * Binds the translation-ball switch to TransBallManager.transOpen. The handler ignores the new
 * switch value and acts on the captured transBallOpen: when on, it stops the service; when off, it
 * asks the view model to check permissions and show the ball. Keying remember on transBallOpen
 * rebuilds the handler each time the flag flips, so it acts on the current value.
 */
@Composable
private fun transBallView(viewModel: AccViewModel) {
    val transBallOpen by TransBallManager.transOpen.collectAsState()
    val navController = LocalNavController.current
    AccToolItemViewType2(
        R.mipmap.ic_acc_trans, "开启后一键翻译", "使用说明>",
        { navController.navigate("transBallInfo") },
        transBallOpen,
        remember(transBallOpen, viewModel) {
            { check: Boolean ->
                if (transBallOpen) {
                    TransBallManager.stopTransService()
                } else {
                    viewModel.checkPermissionAndShowTransBall()
                }
            }
        }
    )
}

/**
 * Row with an icon, a title, a tappable subtitle and a switch; the -6 dp offset shifts the whole
 * row left. The caller owns the checked state, and the switch only reports changes. Both the
 * subtitle tap and the switch call the view model's stopDownTime before passing the event on.
 */
@Composable
fun AccToolItemViewType2(
    @DrawableRes iconRes: Int,
    title: String,
    subTitle: String,
    onClick: () -> Unit = {},
    checked: Boolean,
    onCheckChange: (Boolean) -> Unit
) {
    val accViewModel: AccViewModel = viewModel()
    Row(
        Modifier
            .fillMaxWidth()
            .offset(x = (-6).dp, y = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            "",
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = title,
                color = Colors.text_gray,
                fontSize = 15.sp,
                fontWeight = FontWeight(400),
                lineHeight = 22.5.sp
            )
            Text(
                text = subTitle,
                Modifier.clickable {
                    accViewModel.stopDownTime()
                    onClick()
                },
                color = Colors.textColorBlue,
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                lineHeight = 19.5.sp
            )
        }
        Switch(
            checked = checked,
            onCheckedChange = {
                accViewModel.stopDownTime()
                onCheckChange.invoke(it)
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Colors.textColorBlue,
                uncheckedThumbColor = Colors.white,
                uncheckedTrackColor = Colors.white,
            )
        )
    }
}

/**
 * Card that navigates to "duckConfig" once checkChangeDocumentFilePermission runs its callback.
 * Because clickable comes after the inner 12 dp padding, only the padded inner area reacts to
 * taps.
 */
@Composable
private fun eeyConfigView() {
    val controller = localNavController.current
    Box(
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .height(76.dp)
            .fillMaxWidth()
            .background(color = Colors.black2c3c44, shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .clickable {
                checkChangeDocumentFilePermission {
                    controller.navigate("duckConfig")
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painterResource(id = R.mipmap.ic_duck),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 6.dp)
                    .width(24.dp)
                    .height(38.dp)
            )
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "游戏房间一键配置",
                    style = TextStyle(
                        color = Colors.white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    )
                )
                Text(
                    text = "该功能需要在启动游戏后使用",
                    modifier = Modifier.padding(top = 3.dp),
                    style = TextStyle(
                        color = Colors.white50,
                        fontSize = 12.sp,
                    )
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "查看 >  ",
                style = TextStyle(
                    color = Colors.blue2,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
            )
        }
    }
}

/**
 * Draws the post-boost latency curve on a 310 × 110 dp canvas. updateChart is started once on
 * entry. Each draw flips y, moves the origin 35 dp right and 10 px up, then draws the four grid
 * lines, the y labels and a 30-point curve, in that order so the curve lies over the grid.
 * clipToBounds cuts anything outside the canvas.
 */
@Composable
fun SpeedChart(modifier: Modifier) {
    val viewModel: AccViewModel = viewModel()
    LaunchedEffect (Unit) {
        viewModel.updateChart()
    }
    Canvas(
        modifier = modifier.width(310.dp).height(110.dp).clipToBounds(),
    ) {
        drawIntoCanvas {
            // y轴向上翻转
            it.translate(0f, size.height)
            it.scale(1f, -1f)
            val yTitleMarginLeft = 35.dp.toPx()
            // The bottom margin is in raw pixels, while the left margins are in dp.
            val yTitleMarginBottom = 10f
            val xTitleMarginLeft = 10.dp.toPx()

            //左下角原点位置
            it.translate(yTitleMarginLeft, yTitleMarginBottom)
            // Grid lines and labels both step 30 dp up from the origin, so line k lines up with
            // label k.
            drawXLine(this, yTitleMarginBottom, xTitleMarginLeft, it)
            drawTextOfYLeft(
                this, viewModel.maxChartY, it
            )
            // 30 sets the x step: 300 dp split into 30 parts gives 10 dp per point.
            drawAfterAccLine(this, it, viewModel, 30)
        }
    }
}

/**
 * Strokes a grey smoothed line through beforePingData2. The x step is 300 dp divided by pointNum,
 * and the y scale is 90 dp over maxChartY, so a value equal to maxChartY reaches 90 dp. Equal
 * neighbours join with a straight segment. Differing neighbours join with a cubic whose control
 * points sit at the quarter and three-quarter points of the chord, each pushed 20 px. data[0] is
 * read before the loop, so the series is expected to hold at least one value.
 */
private fun drawBeforeAccLine(
    drawScope: DrawScope,
    canvas: Canvas,
    viewModel: AccViewModel,
    pointNum: Int = 15
) {
    val data = viewModel.beforePingData2
    val totalW = with(drawScope) { 300.dp.toPx() }
    var x_scaleWidth = totalW / (pointNum.toFloat())
    val linePaint = Paint()
    linePaint.strokeWidth = with(drawScope) { 1.dp.toPx() }
    linePaint.style = Paint.Style.STROKE
    linePaint.color = android.graphics.Color.argb(255, 107, 118, 130)
    linePaint.isAntiAlias = true
    val path = Path()
    val height = with(drawScope) { 90.dp.toPx() }
    val y_scale = height / viewModel.maxChartY
    x_scaleWidth = with(drawScope) { 300.dp.toPx() } / (pointNum.toFloat())
    var startPoint = PointF(0f, data[0] * y_scale)
    path.moveTo(startPoint.x, startPoint.y)
    for (i in 0 until data.size - 1) {
        var endPoint: PointF? = null
        if (data[i] == data[i + 1]) {
            endPoint = PointF(x_scaleWidth * (i + 1), data[i].toFloat() * y_scale)
            path.lineTo(endPoint.x, endPoint.y)
        } else {
            if (data[i] < data[i + 1]) {
                // Example at density 2 with pointNum 15 and maxChartY 100: the step is 40 px and
                // y_scale is 1.8. A rise from 10 to 20 at i = 0 goes from (0, 18) to (40, 36),
                // with center (20, 27) and quarter points (10, 22.5) and (30, 31.5). The controls
                // are therefore (30, 2.5) and (10, 51.5).
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 20f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y - offset,
                    lowerCenter.x - offset, lowerCenter.y + offset,
                    endPoint.x, endPoint.y
                )
            } else {
                // The falling case mirrors the y signs: the first control moves right and up, and
                // the second moves left and down.
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 20f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y + offset,
                    lowerCenter.x - offset, lowerCenter.y - offset,
                    endPoint.x, endPoint.y
                )
            }
        }
        // endPoint is assigned in every branch, so the next segment always starts where this one
        // ended.
        startPoint = endPoint!!
    }
    canvas.nativeCanvas.drawPath(path, linePaint)
}

/**
 * Builds two paths over afterPingData2 with the same step and scale as drawBeforeAccLine, but with
 * a 2 px control offset. path starts at the origin, rises to the first value, follows the curve
 * and drops to the baseline at 300 dp. linePaint keeps Paint's default FILL style, so it fills the
 * area under the curve with mShader. linePath follows the same curve and is stroked 3 dp wide with
 * a gradient. With data.size equal to pointNum + 1, the last point lands on x = 300 dp.
 */
private fun drawAfterAccLine(
    drawScope: DrawScope, canvas: Canvas, viewModel: AccViewModel,
    pointNum: Int = 15
) {
    val data = viewModel.afterPingData2
    val totalW = with(drawScope) { 300.dp.toPx() }
    var x_scaleWidth = totalW / (pointNum.toFloat())
    val linePaint = Paint()
    linePaint.strokeWidth = with(drawScope) { 1.dp.toPx() }
    linePaint.color = android.graphics.Color.argb(255, 182, 70, 70)
    linePaint.isAntiAlias = true
    val path = Path()
    val linePath = Path()
    val height = with(drawScope) { 90.dp.toPx() }
    val y_scale = height / viewModel.maxChartY
    x_scaleWidth = with(drawScope) { 300.dp.toPx() } / (pointNum.toFloat())
    val mShader = LinearGradient(
        0f, with(drawScope) { 90.dp.toPx() },
        0f, 0f,
        android.graphics.Color.argb(0, 18, 204, 204), android.graphics.Color.argb(0, 18, 204, 204),
        Shader.TileMode.CLAMP
    )
    linePaint.shader = mShader
    // path begins on the baseline, so the closing line back to (300 dp, 0) encloses the area under
    // the curve.
    path.moveTo(0f, 0f)
    path.lineTo(0f, data[0].toFloat() * y_scale)
    var startPoint = PointF(0f, data[0].toFloat() * y_scale)
    linePath.moveTo(startPoint.x, startPoint.y)
    for (i in 0 until data.size - 1) {
        var endPoint: PointF? = null
        if (data[i] == data[i + 1]) {
            endPoint = PointF(x_scaleWidth * (i + 1), data[i].toFloat() * y_scale)
            path.lineTo(endPoint.x, endPoint.y)
            linePath.lineTo(endPoint.x, endPoint.y)
        } else {
            if (data[i] < data[i + 1]) {
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 2f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y - offset,
                    lowerCenter.x - offset, lowerCenter.y + offset,
                    endPoint.x, endPoint.y
                )
                linePath.cubicTo(
                    upperCenter.x + offset, upperCenter.y - offset,
                    lowerCenter.x - offset, lowerCenter.y + offset,
                    endPoint.x, endPoint.y
                )
            } else {
                endPoint = PointF(x_scaleWidth * (i + 1), data[i + 1].toFloat() * y_scale)
                //两个点的中间点的位置
                val center = PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2)
                //两个点连线的上中点的位置
                val upperCenter =
                    PointF((startPoint.x + center.x) / 2, (startPoint.y + center.y) / 2)
                //两个点连线的下中点的位置
                val lowerCenter =
                    PointF((center.x + endPoint.x) / 2, (center.y + endPoint.y) / 2)
                //控制点的偏移距离
                val offset = 2f
                path.cubicTo(
                    upperCenter.x + offset, upperCenter.y + offset,
                    lowerCenter.x - offset, lowerCenter.y - offset,
                    endPoint.x, endPoint.y
                )
                linePath.cubicTo(
                    upperCenter.x + offset, upperCenter.y + offset,
                    lowerCenter.x - offset, lowerCenter.y - offset,
                    endPoint.x, data[i + 1] * y_scale
                )
            }
        }
        startPoint = endPoint!!
    }
    path.lineTo(
        with(drawScope) { 300.dp.toPx() },
        with(drawScope) { 0f.dp.toPx() }
    )
    // linePath also ends with a line down to the baseline, so the stroke includes that final drop
    // at the right edge.
    linePath.lineTo(
        with(drawScope) { 300.dp.toPx() },
        with(drawScope) { 0f.dp.toPx() }
    )
    canvas.nativeCanvas.drawPath(path, linePaint)
    val linePaint2 = Paint()
    linePaint2.strokeWidth = with(drawScope) { 3.dp.toPx() }
    linePaint2.isAntiAlias = true
    // The stroke gradient runs from the origin to (300 dp, 90 dp). In the flipped canvas its color
    // shifts from the bottom-left toward the top-right, and CLAMP holds the end colors outside
    // that span.
    linePaint2.shader = LinearGradient(
        0f, 0f,
        with(drawScope) { 300.dp.toPx() },
        with(drawScope) { 90.dp.toPx() },
        android.graphics.Color.argb(255, 0, 226, 211), android.graphics.Color.argb(255, 0, 176, 235),
        Shader.TileMode.CLAMP
    )
    linePaint2.style = Paint.Style.STROKE
    canvas.nativeCanvas.drawPath(linePath, linePaint2)
    linePaint2.style = Paint.Style.FILL
}

/**
 * Writes four labels: 0, then (maxY / 3) × i for i = 1..3, using integer division, so maxY 100
 * gives 0, 33, 66, 99. Each step translates another 30 dp up inside one outer save, matching
 * drawXLine's spacing. The inner save flips y back so glyphs are upright. Each label is placed its
 * own width plus 42 px left of the origin, so labels end left of the plot.
 */
private fun drawTextOfYLeft(
    drawScope: DrawScope, maxY: Int,
    canvas: Canvas
) {
    val y_count = 3
    val paint = Paint()
    paint.strokeWidth = 2f
    paint.style = Paint.Style.FILL
    // The shader spans only the first 20 × 15 px, and CLAMP repeats its edge colors beyond that
    // span.
    paint.shader =
        LinearGradient(
            0f, 0f, 20f, 15f, intArrayOf(android.graphics.Color.argb(255, 18, 204, 204), android.graphics.Color.argb(33, 18, 204, 204)),
            null, Shader.TileMode.CLAMP
        )
    paint.textSize = with(drawScope) { 11.dp.toPx() }
    paint.isAntiAlias = true
    val pText = Rect()//用来计算字符串的边框长和宽
    canvas.save()
    for (i in 0..y_count) {
        if (i > 0) {
            canvas.translate(0f, with(drawScope) { 30.dp.toPx() })
        }
        val str = if (i == 0) {
            "$i"
        } else {
            val _t = (maxY / y_count) * i
            "$_t"
        }
        canvas.save()
        canvas.scale(1f, -1f)//翻转y轴
        paint.getTextBounds(str, 0, str.length, pText)

        // The baseline is set to half the text height minus 10 px in the re-flipped coordinates. A
        // 24 px-tall label therefore gets a baseline 2 px below its grid line on screen.
        canvas.nativeCanvas.drawText(
            str,
            -pText.width().toFloat() - 42, pText.height()
                .toFloat() / 2 - 10, paint
        )
        canvas.restore()
    }
    canvas.restore()
}

/**
 * Draws four horizontal grid lines from the origin, 30 dp apart. Each ends at the canvas width
 * minus marginToLeft minus 80 px: at density 3, 930 − 30 − 80 gives 820 px. save and restore keep
 * the translations from leaking into the label and curve drawing that follow.
 */
private fun drawXLine(
    drawScope: DrawScope,
    x_scale_width: Float, marginToLeft: Float,
    canvas: Canvas
) {
    //画笔
    val paint = androidx.compose.ui.graphics.Paint()
    paint.strokeWidth = with(drawScope) { 1.dp.toPx() }
    paint.style = PaintingStyle.Stroke
    paint.color = androidx.compose.ui.graphics.Color(57, 75, 86, 255)

    val x_end = drawScope.size.width - marginToLeft - 80

    //X轴的刻度线
    val x_line_path = androidx.compose.ui.graphics.Path()
    x_line_path.lineTo(x_end, 0f)


    canvas.drawPath(x_line_path, paint)
    // 多画
    canvas.save()
    for (i in 0 until 3) {
        canvas.translate(0f, with(drawScope) { 30.dp.toPx() })
        canvas.drawPath(x_line_path, paint)
    }
    canvas.restore()
}

/**
 * Three result tiles in one row. The middle latency tile gets weight 1.8, which is about 47% of
 * the 3.8 total weight.
 */
@Composable
fun ShowAccDelayView(
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp)
            .height(70.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SpeedTestItemView(1)
        SpeedTestItemView(
            2,
            weight = 1.8f
        )
        SpeedTestItemView(3)
    }
}

// Speed-test result tile: a label, a value taken from the view model's ping and its unit,
// chosen by type (1 = boost, 2 = latency, 3 = packet loss).
@Composable
fun RowScope.SpeedTestItemView(type: Int, value: String = "0", weight: Float = 1f) {
    val vm = viewModel<AccViewModel>()
    // Type 1 shows 90 minus a random 2 to 5 (85 to 88) while afterPing is under 300, and 0
    // otherwise. Because the random part is redrawn on every recomposition, the figure can change
    // without a new ping. Type 2 shows afterPing truncated to an integer, and type 3 always shows
    // 0.
    val v = when (type) {
        1 -> if (vm.afterPing.value.toInt() < 300) "${90 - (2..5).random()}" else "0"
        2 -> "${vm.afterPing.value.toInt()}"
        else -> "0"
    }
    val name = when (type) {
        1 -> "加速提升"
        2 -> "加速延迟"
        3 -> "丢包率"
        else -> ""
    }
    val tipUnit = when (type) {
        1 -> "%"
        2 -> "ms"
        3 -> "%"
        else -> ""
    }
    // The weight comes from the RowScope receiver, so this tile can only be placed inside a Row.
    Box(modifier = Modifier.weight(weight = weight)) {
        Box(
            modifier = Modifier
                .size(size = 70.dp).align(alignment = Alignment.Center)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = name,
                    color = Colors.gray80F1F3FF,
                    fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.Start),
                )
                Spacer(
                    modifier = Modifier
                        .padding(start = 1.dp, top = 8.dp)
                        .width(16.dp)
                        .height(4.dp)
                        .background(Color.Transparent).align(alignment = Alignment.Start)
                )
                Row(
                    modifier = Modifier.align(Alignment.Start),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = v,
                        color = Colors.white,
                        fontSize = 24.sp,
                        modifier = Modifier.padding(end = 4.dp)
                    )
                    Column(
                        modifier = Modifier.padding(top = 3.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Type 1 gets one arrow image; types 2 and 3 share the other.
                        AsyncImage(
                            model = if (type == 1) R.mipmap.ic_acc_speed_arrow_before else R.mipmap.ic_acc_speed_after,
                            contentDescription = ""
                        )
                        Text(
                            text = tipUnit,
                            color = Colors.white50,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Card with the speed-test tiles, preceded by a server and mode row that fades in and out with
 * isAccing. AccelerateView passes isTopExpand as isAccing, so the row hides once the page is
 * scrolled far enough. The server chip shows the zh_name of the first server flagged isSelected,
 * or empty text, and opens showChooseService. Both mode chips open showModeChooseDialog, and their
 * highlight follows currentMode 0 or 1.
 */
@Composable
fun AccInfoView(serverData: ServerData, isAccing: Boolean) {
    val delayState = remember { mutableStateOf(false) }
    Column(
        modifier =
            Modifier
                .padding(top = 10.dp)
                .padding(horizontal = 16.dp)
                .wrapContentHeight()
                .fillMaxWidth()
                .border(
                    width = 1.dp,
                    brush = Brush.verticalGradient(listOf(Color(0x8C21CECF), Color(0))),
                    shape = RoundedCornerShape(15.dp)
                )
                .background(
                    brush =
                        Brush.verticalGradient(
                            listOf(Color(0xFF305665), Color(0xFF2B3F48))
                        ),
                    shape = RoundedCornerShape(15.dp),
                    alpha = 1F
                )
                .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedVisibility(isAccing, enter = fadeIn(), exit = fadeOut()) {
            Row(
                modifier =
                    Modifier.padding(horizontal = 24.dp).padding(bottom = 26.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier =
                        Modifier.height(26.dp)
                            .clickable {
                                showChooseService(serverData)
                            }
                            .background(Color(0xFF4D6C79), CircleShape)
                            .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                            text = serverData.servers?.firstOrNull { it.isSelected }?.zh_name?:"",
                            color = Colors.text_gray,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400
                    )
                    Image(imageVector = ImageVector.vectorResource(R.drawable.ic_server_change),
                        contentDescription = "", modifier = Modifier.padding(start = 6.dp).size(16.dp) )
                }
                Spacer(modifier = Modifier.weight(1F))
                Row(
                    modifier =
                        Modifier.height(26.dp)
                            .background(Color(0xFF4D6C79), CircleShape),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The normal-mode chip is filled only when currentMode is 0. Tapping either
                    // chip opens the chooser and does not switch the mode directly.
                    Box(modifier = Modifier.width(84.dp) .height(26.dp).background(if (currentMode.value == 0) Color(0xFF15C8C9) else Color.Transparent, CircleShape)
                        .clickable {
                            showModeChooseDialog()
                        }, contentAlignment = Alignment.Center ) { Text(
                    text = "普通模式",
                    color = Colors.text_gray,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400
                ) }
                    Row(
                        modifier =
                            Modifier.width(94.dp)
                                .height(26.dp)
                                .background(if (currentMode.value == 1) Colors.accVipModeBg else Colors.transBrush,  CircleShape)
                                .clickable {
                                    showModeChooseDialog()
                                },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {

                        Text(
                            text = "电竞模式",
                            color = Colors.text_gray,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W400
                        )

                        Image(
                            painter = painterResource(if (currentMode.value == 1) R.mipmap.ic_acc_mode_vip else R.mipmap.ic_acc_mode_vip_unchoose),
                            contentDescription = "",
                            modifier = Modifier.padding(start = 4.dp).size(width = 14.dp, height = 12.dp)
                        )


                    }
                }
            }
        }
        ShowAccDelayView()
        AnimatedVisibility(isAccing, enter = fadeIn(), exit = fadeOut()) {
        }
    }
}

/**
 * Dialog asking the user to grant usage access so translation can work.
 */
@Composable
fun transBallAppUseTipsDialog(
    showDialog: MutableState<Boolean>,
) {
    val navController: NavHostController = localNavController.current
    if (showDialog.value) {
        // Composed only while showDialog is true. Dismissal, cancel and confirm each set it back
        // to false.
        Dialog(onDismissRequest = { showDialog.value = false }) {
            Box(
                Modifier
                    .width(318.dp)
                    .wrapContentHeight()
                    .background(color = Colors.dialogBgGray, shape = RoundedCornerShape(16.dp))
                    .padding(top = 16.dp, bottom = 24.dp)
                    .padding(horizontal = 27.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally

                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_ak_logo),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(bottom = 2.dp)
                            .size(64.dp)
                    )
                    Text(
                        "使用翻译需要开启“应用使用” ",
                        modifier = Modifier.padding(top = 2.dp),
                        style = TextStyle(color = Colors.text_gray, fontSize = 17.sp),
                        textAlign = TextAlign.Center
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            "权限， 更快翻译。",
                            textAlign = TextAlign.Center,
                            style = TextStyle(color = Colors.text_gray, fontSize = 17.sp)
                        )
                        // The tutorial link opens a fixed guide page in the web view route. The
                        // address is URL-encoded so its slashes stay inside one route segment.
                        Text("开启教程>",
                            modifier = Modifier.clickable {
                                val url =
                                    URLEncoder.encode("https://www.boostapp.example/mobile/translation_guide/", StandardCharsets.UTF_8.toString())
                                navController.navigate(
                                    "webView/" +
                                            "${url}/0"
                                ) {
                                    launchSingleTop = true
                                }
                            },
                            textAlign = TextAlign.Center,
                            style = TextStyle(color = Colors.blue2, fontSize = 17.sp)
                        )
                    }
                    Row(
                        Modifier.padding(top = 28.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        val interactionSource22 = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .weight(1.0f)
                                .height(40.dp)
                                .border(width = 1.5.dp, color = Colors.textColorBlue, shape = CircleShape)
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(
                                    interactionSource = interactionSource22,
                                    indication = null
                                ) {
                                    showDialog.value = false
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "取消", style = TextStyle(
                                    color = Colors.textColorBlue,
                                    fontSize = 17.sp
                                )
                            )
                        }
                        val interactionSource3 = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .weight(1.0f)
                                .height(40.dp)
                                .background(
                                    Colors.accBtnBg,
                                    shape = RoundedCornerShape(50.dp)
                                )
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(interactionSource = interactionSource3, indication = null) {
                                    // Opens the system usage-access settings through the
                                    // activity's launcher. If reqAppUseLauncher is null, no screen
                                    // opens, but the dialog still closes.
                                    MainActivity.reqAppUseLauncher?.launch(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                                    showDialog.value = false
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "立即开启",
                                style = TextStyle(color = Colors.white, fontSize = 17.sp)
                            )
                        }

                    }
                }
            }
        }
    }
}

// Usage instructions for the in-game translation tool.
@Composable
fun transBallInfoPage (){

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        contentAlignment = Alignment.TopStart

    ) {
        Column(

            modifier = Modifier
                .fillMaxSize().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            AppBar("使用说明") {}

            // Static instructions listing the three permissions the translation feature needs.
            // Nothing on this page reads or requests permission state.
            Text(
                "游戏工具目前支持游戏翻译功能 \n" +
                        "\n" +
                        "翻译功能需要开启权限如下:\n" +
                        "\n" +
                        " 1.存储权限 \n" +
                        "\n" +
                        "2.悬浮窗权限 \n" +
                        "\n" +
                        "3.应用使用权限 \n" +
                        "\n" +
                        "当前翻译功能只能在AK加速器已加速游戏界面使用，" +
                        " 否则不可使用。 \n" +
                        "\n" +
                        "进入游戏后点击翻译球按钮，等待翻译结果，翻译成功后使用游戏对应页面功能，如果点击游戏无响应，请再次点击。",
                style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.padding(top = 24.dp)
            )
        }
    }
}
