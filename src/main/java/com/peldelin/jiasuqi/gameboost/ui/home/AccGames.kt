/*
 * Jetpack Compose UI for the acceleration tab. AccPage stacks a title row, an optional banner
 * pager, a mode switcher and the games list. The list reads stored games from gameAccListDao and
 * renders rows through AccGameItemContent; the fuller per-game card, AccGameListItem, combines a
 * server chip, an accelerate button, tool links, an update strip driven by a stored download
 * record, and activity text. Plain functions decide whether an installed package needs an update,
 * map a download state to an action, match package names, classify the network, and open bottom
 * sheets by writing AkMainViewModel state. Much of the state lives in top-level or companion
 * objects, such as accState, currentMode, selectServer, MainActivity.allLocalPackages and
 * updateFlag, so writes to it from any screen recompose these views.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import java.nio.charset.StandardCharsets
import java.net.URLEncoder
import com.peldelin.jiasuqi.gameboost.base.ApiService
import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.ui.screen.AccBtnCommon
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.localNavController
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.getFormatFileSize
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.ui.screen.TextFlipView
import kotlinx.coroutines.CoroutineScope
import android.content.pm.PackageInfo
import android.os.Build
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_CANCEL
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_DOWNLOADING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_FAILD
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INIT
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INSTALLING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_START
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_ZIPPING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_ZIP_FINISH
import com.peldelin.jiasuqi.gameboost.download.checkHasGame
import com.peldelin.jiasuqi.gameboost.download.downLoadGame
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.layout.ContentScale
import com.google.accompanist.insets.statusBarsHeight
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.util.acClick
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.blankj.utilcode.util.NetworkUtils
import androidx.compose.foundation.border
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.navigationBarsPadding
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.selectServer
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType

/**
 * Top-level state shared by every composition that reads it. AccGameListItem reads it as an effect
 * key, so any write to it recomposes all visible cards, which also re-runs checkHasUpdate for each
 * of them.
 */
val updateFlag = mutableStateOf(false)

/**
 * Thin entry point that passes the nav controller straight to AccPage.
 */
@Composable
fun AccGamesView(navController: NavController) {
    AccPage(navController)
}
/**
 * Shows the stored accelerated games, or an empty state with shortcuts to the game library and to
 * the local-game request screen. It also scrolls the list back to the top whenever acceleration
 * reaches Success.
 */
@Composable
fun AccGamesListView(
    listState: LazyListState,
){
    val viewModel: AkMainViewModel = viewModel()
    // gameAccListDao() is nullable. When it returns null, accListState is null too and the Column
    // below draws nothing: there is neither a list nor an empty state.
    val accListData: Flow<List<ServerData>>? = gameAccListDao()?.getAllFlow()
    // The initial value comes from getAllList(), so the first composition already has the stored
    // rows and does not flash the empty state before the flow emits. getAllList() is called again
    // on every recomposition.
    val accState: State<List<ServerData>?>? = accListData?.collectAsState(initial = gameAccListDao()?.getAllList())
    val accListState: List<ServerData>? = if (accState == null) null else accState.value


    val scope = rememberCoroutineScope()

    //update游戏列表之后 滑动到第一个
    LaunchedEffect(com.peldelin.jiasuqi.gameboost.viewmodel.accState.value) {
        if (com.peldelin.jiasuqi.gameboost.viewmodel.accState.value == AccState.Success) {
            logD(" listState.animateScrollToItem(0) ")
            delay(200)
            listState.animateScrollToItem(0)
        }
    }

    // offxValue stays at 0 in this function. Each row receives its own remembered MutableState
    // seeded from it, so a row changing its copy does not affect the others.
    var offxValue by remember { mutableStateOf(0f) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = 10.dp,
                start = 0.dp,
                end = 0.dp,
                bottom = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Null and empty are handled differently: null renders nothing, while an empty list shows
        // the empty-state column.
        accListState?.let { accListMap ->
            if (accListMap.isNotEmpty()) {
                LazyColumn(
                    // Attach the state to the lazy list
                    state = listState,
                    reverseLayout = false,
                    contentPadding = rememberInsetsPaddingValues(
                        applyTop = false,
                        applyBottom = true,
                        insets = LocalWindowInsets.current.systemBars,
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // Keys use game_id, so remembered state inside a row follows its game when the
                    // list reorders. LazyColumn throws when two items share a key, so game_id must
                    // be unique within the list.
                    items(
                        items = accListMap,
                        key = { item ->
                            item.game_id
                        }
                    ) { data ->
                        AccGameItemContent(
                            accListMap.indexOf(data),
                            accListMap,
                            scope,
                            remember { mutableStateOf(offxValue) }
                        )
                    }

                    // A trailing spacer as tall as the bottom system-bar inset. It is added on top
                    // of the bottom contentPadding that the LazyColumn already applies.
                    item {

                        val space = rememberInsetsPaddingValues(
                            applyBottom = true,
                            insets = LocalWindowInsets.current.systemBars,
                        ).calculateBottomPadding()
                        Spacer(modifier = Modifier.height(space))
                    }
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // This branch reads LocalNavController, the same local the banner pager uses.
                    // The game cards read the lowercase localNavController instead.
                    val navController: NavController = LocalNavController.current


                    Image(
                        modifier = Modifier
                            .padding(
                                top = 38.dp,
                                bottom = 2.dp,
                            )
                            .size(64.dp),
                        painter = painterResource(id = R.mipmap.ic_game_dialog),
                        contentDescription = ""
                    )
                    Text(
                        text = "暂无游戏可加速 ",
                        style = TextStyle(color = Colors.white, fontSize = 17.sp, fontWeight = FontWeight.Bold),
                    )

                    // With indication = null, tapping these controls shows no ripple. The
                    // interaction source is remembered so that it survives recomposition.
                    val interactionSource = remember { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .padding(
                                top = 28.dp,
                                bottom = 16.dp,
                            )
                            .width(232.dp)
                            .height(40.dp)
                            .background(Colors.accBtnBg, shape = RoundedCornerShape(50.dp))
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // SetHomePageLaunch() returns a function, which is called with the
                                // new coroutine's scope as its argument. Everything the button
                                // does happens inside that call.
                                scope.launch {
                                    SetHomePageLaunch()(this)
                                }

                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "去游戏库逛逛",
                            style = TextStyle(color = Colors.white, fontSize = 17.sp),
                        )
                    }

                    Row(
                    ) {
                        val interactionSource = remember { MutableInteractionSource() }
                        Text(
                            text = "申请加速本地游戏",
                            style = TextStyle(color = Colors.textColorBlue, fontSize = 17.sp,fontWeight = FontWeight.Bold),
                            modifier = Modifier.clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // The route is pushed without navigation options, so each tap adds
                                // an entry to the back stack.
                                navController.navigate("applyGamelist")

                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Wraps clickable and forwards only some of the clicks. The indication argument is never passed
 * through: the result is null only when a source is given and indication is null, and otherwise
 * ripple() is used.
 */
@Composable
fun Modifier.clickableSingle(
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier =
    composed {

        // count is a plain local and is not remembered. It starts again at 0 whenever this
        // composed block recomposes, and the first click after that reset is passed on.
        var count = 0

        // When the caller gives no interactionSource, a remembered one is created, so the modifier
        // keeps the same source across recompositions.
        clickable(
            interactionSource = interactionSource
                ?: remember { MutableInteractionSource() },
            indication = if (interactionSource != null && indication == null) null else ripple(),
            enabled = enabled,
            onClick = {
                // only every other click is passed on
                if (count % 2 == 0) {
                    onClick.invoke()
                }
                count += 1
            }
        )
    }

/**
 * One card per accelerated game. It shows the icon, which opens game details, a scrolling name, a
 * server chip, the shared accelerate button, optional tool links, an update strip when a newer
 * version exists, and activity text.
 */
@Composable
fun AccGameListItem(item: ServerData) {
    val coroutineScope = rememberCoroutineScope()
    // checkHasUpdate runs during composition on every recomposition of the card. It scans all
    // installed packages and can delete this game's stored download record as a side effect.
    val hasUpdate = checkHasUpdate(item)

    // The body is empty. Reading updateFlag.value as the key subscribes this card to it, so
    // writing updateFlag recomposes the card and recomputes hasUpdate.
    LaunchedEffect(updateFlag.value) {

    }

    logD("hasUpdate : $hasUpdate")

    logD("AccGameListItem  game_version：${item.game_version}")


    val scrollState = rememberScrollState()

    // shouldAnimate works only as the restart key for the marquee effect below. Its true or false
    // value has no other use.
    var shouldAnimate by remember { mutableStateOf(true) }

    // 名称滚动到末尾，停留后回到开头，再切换 key 重新开始
    LaunchedEffect(shouldAnimate) {
        // The easing CubicBezierEasing(0f, 0f, 0f, 0f) puts both control points at the origin,
        // which gives x(t) = y(t) = t³. Output therefore equals input, and the 3000 ms scroll runs
        // at constant speed. One cycle is 10 ms delay, 3 s scroll, 3 s hold, a jump back to 0,
        // then a key flip that restarts the effect.
        scrollState.animateScrollTo(
            scrollState.maxValue,
            tween(3000, delayMillis = 10, CubicBezierEasing(0f, 0f, 0f, 0f))
        )
        delay(3000)
        // If the name fits, maxValue is 0: the animation ends at once, and the loop still cycles
        // every 3 s without moving anything.
        scrollState.scrollTo(0)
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

                // The scroll is disabled for gestures, so only the effect above moves the text.
                // The three trailing spaces are the last part shown when the name is scrolled to
                // maxValue.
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

                            // A logged-out tap opens login and opens the server chooser only from its
                            // callback. The return keeps the direct path from also firing.
                            if (!UserInfo.isLogin){
                                // Logged-out path: the server sheet opens through
                                // ShowChooseServiceLaunch after login. The logged-in path below
                                // goes through HideSheetThenShowChooseService instead.
                                startLoginActivity(navController){

                                    coroutineScope.launch {
                                        ShowChooseServiceLaunch(item)(this)
                                    }
                                }
                                return@clickable
                            }

                            coroutineScope.launch {
                                HideSheetThenShowChooseService(item)(this)
                            }
                        }, contentAlignment = Alignment.Center
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label uses the first server flagged isSelected. A null server list
                        // or no selection shows the placeholder label.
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

                        // The VIP badge appears only when a server is selected and its is_vip
                        // equals 1.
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


            // Shared accelerate button with a fixed 72 by 30 dp size and extra text for this
            // context.
            AccBtnCommon(
                item,
                buttonHeight = 30.dp,
                buttonWidth =  72.dp,
                extraText = "我的游戏"
            )
        }



        // The tools row is drawn only for a non-empty toolData list; gameToolsView relies on this
        // check before using toolData!!.
        if (!item.toolData.isNullOrEmpty()){
            gameToolsView(item)
        }

        // The update strip needs both the global download switch and a newer or missing install,
        // as reported by checkHasUpdate.
        if (MainActivity.supportDownload.value && hasUpdate){

            val dao = downLoadInfoDao()

            // This DAO query takes the game id as a String, while getGameById in checkHasUpdate
            // takes the Int id.
            val gameStateFlow = dao?.getGameFlowById(item.game_id.toString())

            // The value is null until the flow emits, and also when no record exists for this
            // game. A null record makes the first tap start a fresh download through
            // accListClickUpdate.
            val downloadGameInfo = gameStateFlow?.collectAsState(null)?.value

            var beforeSize by remember { mutableStateOf(0L) }
            var nowSize by remember { mutableStateOf(0L) }
            var updateSpeed by remember { mutableStateOf("0 KB/s") }

            // 以当前秒数为 key，重组时按前后大小差值计算下载速度
            LaunchedEffect(System.currentTimeMillis() / 1000) {
                beforeSize = nowSize
                nowSize = downloadGameInfo?.currentSize ?: beforeSize

                // The first run only seeds nowSize, because beforeSize is still 0. A zero change
                // keeps the last speed shown and does not reset it.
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
                        // All download actions go through onAccGameClick, which first checks login
                        // and then launches the work built for this record.
                        onAccGameClick(navController,coroutineScope,downloadGameInfo,item,viewModel)
                    }, contentAlignment = Alignment.Center
            ) {
                // text is remembered with no key and is written only in the when branches. For a
                // null record, or a state that has no branch, such as GAME_DOWNLOAD_INIT, it keeps
                // its last value, which starts as the new-version prompt.
                var text by remember { mutableStateOf("新版本，点击更新") }
                // textColor is blue only while no record exists. Every state uses white except
                // GAME_DOWNLOAD_SUCESS, which switches back to blue.
                var textColor = if (downloadGameInfo == null) Colors.textColorBlue else Colors.white

                // downProgress is treated as a percentage: 45 becomes a 0.45 fill. The bar is
                // drawn first in the Box, so the Row that follows sits on top of it.
                when (downloadGameInfo?.downLoadState) {
                    GAME_DOWNLOAD_START -> {
                        text = "更新中"
                    }
                    GAME_DOWNLOAD_DOWNLOADING -> {// 下载中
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
                    GAME_DOWNLOAD_SUCESS -> {// 已下载
                        textColor = Colors.textColorBlue
                        text = "安装"
                    }
                    GAME_DOWNLOAD_FAILD -> {// 下载异常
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
                    GAME_DOWNLOAD_ZIPPING -> {
                        // 解压开始
                        text = "解压中"
                    }
                    GAME_DOWNLOAD_ZIP_FINISH -> {// 解压结束
                        text = "安装"
                    }
                    GAME_DOWNLOAD_CANCEL -> {// 暂停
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
                    GAME_DOWNLOAD_INSTALLING -> { // 安装开始
                        text = "安装中"
                    }
                }

                // This second pass over the same states adds the failure and pause icons before
                // the label. It also sets again the texts already chosen above for those states.
                Row(verticalAlignment = Alignment.Top) {
                    when (downloadGameInfo?.downLoadState) {
                        GAME_DOWNLOAD_ZIP_FINISH -> {
                            text = "安装"
                        }
                        GAME_DOWNLOAD_FAILD -> { // 下载异常
                            Image(
                                painter = painterResource(R.mipmap.ic_game_download_failed),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(end = 3.dp)
                                    .size(16.dp)
                            )
                            text = "更新失败，点击继续更新"
                        }
                        GAME_DOWNLOAD_CANCEL -> { // 暂停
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
            gameActivity(item.activityList!!)
        }
    }
}

/**
 * Plain accessors that read or write value on a MutableState directly. They add no logic of their
 * own.
 */
private fun readBoolState(state: MutableState<Boolean>) = state.value

private fun writeBoolState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readLongStateFirst(state: MutableState<Long>) = state.value

private fun writeLongStateFirst(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readLongStateSecond(state: MutableState<Long>) = state.value

private fun writeLongStateSecond(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readStringState(state: MutableState<String>) = state.value

// Sends the user to login when not signed in; otherwise launches the item's work in the scope.
private fun onAccGameClick(
    navController: NavHostController,
    scope: CoroutineScope,
    info: DownLoadGameInfo?,
    itemData: ServerData,
    viewModel: AccViewModel
) {
    if (UserInfo.isLogin) {
        // AccListClickUpdateLaunch builds the coroutine body and receives info even when it is null.
        // The coroutine runs in the caller's scope and is cancelled with it.
        scope.launch(block = AccListClickUpdateLaunch(info, itemData, viewModel))
    } else {
        // No callback is passed here, unlike the server chip, so nothing runs automatically after
        // login from this path.
        startLoginActivity(navController)
    }
}

private fun readStringStateNested(state: MutableState<String>) = state.value

/**
 * Activity entries are shown through TextFlipView.
 */
@Composable
private fun gameActivity(activityList: List<ToolDataV2>) {
    TextFlipView(activityList)
}

/*游戏加速页面游戏工具加速视图*/
@Composable
private fun gameToolsView(data:ServerData){
    // The caller checks that toolData is non-empty before calling, so the !! here relies on that
    // check.
    val toolData = data.toolData!!
    val mNavController = localNavController.current

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(42.dp),
    ){
        // 顶部分割线
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(0.8.dp)
            .background(Colors.bgGray))
        // Up to three tools share the width equally through weight. Four or more keep their
        // natural widths in a horizontally scrollable row, with 26 dp of padding around each
        // divider.
        if(toolData.size <=3){
            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ){
                toolData.forEachIndexed(){ index, v ->
                    Box(
                        modifier = Modifier
                            .weight(1.0f)
                            .clickable(indication = null,
                                interactionSource = remember { MutableInteractionSource() }
                            ) {
                                // The labels use safe calls, so a null entry still renders as the
                                // text "null". Tapping that entry throws at this !!.
                                v!!
                                // v.work_url must already carry a query string, since parameters are
                                // appended with "&". For example, url "t?a=1", id 5 and uid 9 give
                                // BASE_URL + "t?a=1&ChannelID=5&hySkipUpdate=true&UserID=9".
                                val sb = StringBuilder(ApiService.BASE_URL)
                                sb.append(v.work_url)
                                sb.append("&ChannelID=")
                                sb.append(data.game_id)
                                sb.append("&hySkipUpdate=true&UserID=")
                                sb.append(UserInfo.userId)
                                // tool_type must be non-null on every tappable entry, or navigation throws.
                                mNavController.navigate("webView/${URLEncoder.encode(sb.toString(), StandardCharsets.UTF_8.toString())}/${v.tool_type!!}"){
                                    launchSingleTop = true // 避免重复打开同一个页面
                                } // webview
                            },
                        contentAlignment = Alignment.Center
                    ){
                        Text(
                            text = if (v?.tool_type == 7 || v?.tool_type == 1 || v?.tool_type == 2) v?.title.toString() else v?.tool_name.toString(),
                            color = Colors.blue2,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // 添加分割线
                    if(toolData.size>1 && index < (toolData.lastIndex)){
                        Spacer(modifier = Modifier
                            .height(15.dp)
                            .width(0.8.dp)
                            .background(Colors.bgGray))
                    }
                }
            }
        }else {
            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ){
                toolData.forEachIndexed { index, v ->
                    Box(
                        modifier = Modifier
                            .clickable(indication = null,
                                interactionSource = remember { MutableInteractionSource() }){
                                v!!
                                val sb = StringBuilder(ApiService.BASE_URL)
                                sb.append(v.work_url)
                                sb.append("&ChannelID=")
                                sb.append(data.game_id)
                                sb.append("&hySkipUpdate=true&UserID=")
                                sb.append(UserInfo.userId)
                                // The URL is built the same way as in the three-or-fewer branch.
                                // Here navigate is called without the launchSingleTop option.
                                mNavController.navigate("webView/${URLEncoder.encode(sb.toString(), StandardCharsets.UTF_8.toString())}/${v.tool_type!!}")
                            },
                        contentAlignment = Alignment.Center
                    ){
                        Text(
                            text = if (v?.tool_type == 7 || v?.tool_type == 1 || v?.tool_type == 2) v?.title.toString() else v?.tool_name.toString(),
                            color = Colors.blue2,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // 添加分割线
                    if(toolData.size>1 && index < (toolData.lastIndex)){
                        Spacer(modifier = Modifier
                            .padding(horizontal = 26.dp)
                            .height(15.dp)
                            .width(0.8.dp)
                            .background(Colors.bgGray))
                    }
                }
            }
        }

    }
}

/**
 * For a non-null tool, this calls addSensorsEventV2 with the event name APPgame_tool, the game id,
 * the tool name, a fixed source and the game type, then hands the tool to gameToolItemClickV2. A
 * null tool does nothing.
 */
private fun onGameToolClick55(
    v: ToolDataV2?,
    item: ServerData,
    navController: NavHostController
) {
    v?.let {
        addSensorsEventV2(
            "APPgame_tool",
            mapOf(
                "gameID" to item.game_id.toString(),
                "toolname" to v.tool_name.toString(),
                "source" to "加速tab",
                "gametype" to item.game_type.toString()
            )
        )
        gameToolItemClickV2(it, navController, item)
    }
}

/**
 * The body is identical to onGameToolClick55.
 */
private fun onGameToolClick61(
    v: ToolDataV2?,
    item: ServerData,
    navController: NavHostController
) {
    v?.let {
        addSensorsEventV2(
            "APPgame_tool",
            mapOf(
                "gameID" to item.game_id.toString(),
                "toolname" to v.tool_name.toString(),
                "source" to "加速tab",
                "gametype" to item.game_type.toString()
            )
        )
        gameToolItemClickV2(it, navController, item)
    }
}

/**
 * Without a stored record the game is downloaded from scratch. With a record, the action depends
 * on the stored state in downloadClick.
 */
fun accListClickUpdate(
    downLoadInfo: DownLoadGameInfo?,
    item: ServerData,
    viewModel: AccViewModel
) {
    downLoadInfo?.let {
        downloadClick(it, item)
    } ?: run {
        downLoadGame(item)
    }
}

// Acts on the stored download state: start, cancel a running download,
// install a finished one or download it again.
private fun downloadClick(
    downLoadInfo: DownLoadGameInfo,
    item: ServerData
) {
    // States with no branch here, such as START, ZIPPING and INSTALLING, make a tap do nothing.
    when (downLoadInfo.downLoadState) {
        GAME_DOWNLOAD_INIT -> {
            downLoadGame(item)
        }

        GAME_DOWNLOAD_DOWNLOADING -> {
            try {
                // Every queued call with this game's id is cancelled. For each match the record is
                // marked GAME_DOWNLOAD_CANCEL and saved, which the strip's flow then shows as
                // paused.
                DownloadGame.callList.forEach {
                    if (it.id == item.game_id) {
                        it.call.cancel()
                        downLoadInfo.downLoadState = GAME_DOWNLOAD_CANCEL
                        downLoadInfoDao()?.update(downLoadInfo)
                    }
                }
            } catch (e: Exception) {
                // Any exception stops the loop and is only logged, so calls after the failing one
                // are left as they are.
                e.message?.let { logD(it) }
            }
        }

        // A finished download and a finished unzip both go to installApp with the same record.
        GAME_DOWNLOAD_SUCESS -> {
            DownloadGameUtil.installApp(downLoadInfo)
        }

        // A failed download and a paused download both restart through reDownLoadGame by game id.
        GAME_DOWNLOAD_FAILD -> {
            DownloadGameUtil.reDownLoadGame(item.game_id)
        }

        GAME_DOWNLOAD_ZIP_FINISH -> {
            DownloadGameUtil.installApp(downLoadInfo)
        }

        GAME_DOWNLOAD_CANCEL -> {
            DownloadGameUtil.reDownLoadGame(item.game_id)
        }
    }
}

// A name ending in ".*" matches the package itself or any package below it.
fun checkHasGameLocal(pk: String): Boolean {
    // pk is a comma-separated list, and the result is true if any entry matches an installed
    // package. hasPk is never set back to false, so the order of entries does not matter. For
    // example, "com.a.*" matches "com.a" and "com.a.b", because the remainder is empty or starts
    // with ".", but it does not match "com.ab", whose remainder is "b".
    val list = pk.split(",")
    var hasPk = false
    return run {
        list.forEach { pknames ->
            if (pknames.contains(".*")) {
                if (MainActivity.allLocalPackages.map { it.packageName }.filterIndexed { index, s ->
                        s.startsWith(pknames.replace(".*", ""))
                                && s.replace(pknames.replace(".*", ""), "").let { rest ->
                            rest.isEmpty() || rest.firstOrNull() == '.'
                        }
                    }.isNotEmpty()) {
                    hasPk = true
                }
            } else {
                if (MainActivity.allLocalPackages.map { it.packageName }
                        .contains(pknames)) {
                    // The contains check already guarantees a match, so this always sets true.
                    hasPk = MainActivity.allLocalPackages.any { it.packageName == pknames }
                }
            }
        }
        hasPk
    }
}

/**
 * Returns true when the game has a download URL and is either not installed or installed at an
 * older version. An equal version also deletes the stored download record.
 */
fun checkHasUpdate(item: ServerData): Boolean {
    if (item.game_version?.download_url.isNullOrEmpty())
        return false

    // An empty installed-package list gives false rather than true, so the strip stays hidden
    // until that list is filled.
    if (MainActivity.allLocalPackages.isEmpty())
        return false

    var aPackage: PackageInfo? = null
    // No break: when several installed packages match game_package, the last one in list order is
    // the one used.
    MainActivity.allLocalPackages.forEach {
        val aa = checkHasGame(it.packageName, item.game_package.toString())
        if (aa) {
            aPackage = it
        }
    }

    if (aPackage == null)
        // A game that is not installed counts as needing an update, so the strip offers the
        // download.
        return true

    // For home_type 1 with several listed packages, only the first listed package counts. A match
    // on any other package returns false.
    if (item.home_type == 1) {
        if (item.game_package!!.split(",").size > 1) {
            if (item.game_package!!.split(",").first() != aPackage?.packageName) {
                return false
            }
        }
    }

    // Once the installed version matches, the stored download record is no longer needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // longVersionCode.toInt() keeps only the low 32 bits of the long. version_number must be
        // non-null once download_url is set, or the !! throws.
        if (item.game_version?.version_number!! == aPackage?.longVersionCode?.toInt()) {
            downLoadInfoDao()?.getGameById(item.game_id)?.let {
                downLoadInfoDao()?.delete(it)
            }
        }
        // Example: a server version of 120 with 118 installed returns true. With 120 installed,
        // the record is deleted above and the function falls through to false.
        if (item.game_version!!.version_number!! > aPackage?.longVersionCode!!.toInt()) {
            return true
        }
    } else {
        // Below API 28, the int versionCode field is compared instead of longVersionCode.
        if (item.game_version?.version_number!! == aPackage?.versionCode) {
            downLoadInfoDao()?.getGameById(item.game_id)?.let {
                downLoadInfoDao()?.delete(it)
            }
        }
        if (item.game_version!!.version_number!! > aPackage?.versionCode!!) {
            return true
        }
    }

    return false
}

// Acceleration page: title row with search, optional top banner, mode switcher and games list.
@Composable
fun AccPage(navController: NavController) {
    // The banner flows are collected here only to decide whether to draw. AccTopBanner collects
    // accListBannerList again for its own content.
    val accListBannerList =
        AkMainViewModel.accListBannerList.collectAsState()
    val gameListState = rememberLazyListState()
    val freeSpeedBannerList =
        AkMainViewModel.freeSpeedBannerList.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 2.dp, horizontal = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(
                modifier = Modifier
                    .statusBarsHeight()
                    .fillMaxWidth()
            )
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "加速",
                    style = TextStyle(color = Color.White, fontWeight = FontWeight.Bold),
                    fontSize = 20.sp
                )
                // Only the first free-speed banner entry is shown in the title row.
                if (freeSpeedBannerList.value.isNotEmpty()) {
                    PageTopTextBanner(
                        modifier = Modifier.padding(horizontal = 15.dp),
                        data = freeSpeedBannerList.value[0]
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.mipmap.ic_search),
                    contentDescription = "",
                    modifier = Modifier.clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        // Search requires a logged-in user
                        if (UserInfo.isLogin) {
                            // The screen event is recorded only after navigation to search has
                            // been requested.
                            navController.navigate("search")
                            addSensorsEventV2(
                                "Tabpage_show",
                                mapOf("pagetype" to "Search", "result" to "1")
                            )
                        } else {
                            startLoginActivity(navController = navController)
                        }
                    },
                    contentScale = ContentScale.Crop
                )
            }
            if (accListBannerList.value.isNotEmpty()) {
                AccTopBanner()
            }
            ChangeModeView()
            AccGamesListView(listState = gameListState)
        }
    }
}

/**
 * A 126 dp banner area that hands the current banner list to BannerPicView inside its own
 * BoxScope. Its own click handler is empty.
 */
@Composable
fun AccTopBanner() {
    val accListBannerList =
        AkMainViewModel.accListBannerList.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .height(126.dp)
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() }
            ) { },
        contentAlignment = Alignment.TopStart
    ) {
        // Draws in this Box's scope.
        BannerPicView(accListBannerList.value)
    }
}

/**
 * Banner picture view: pages through banner images with an automatic timer and draws page indicators.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun BoxScope.BannerPicView(bannerData: List<ActivityGetData.Data>) {
    val navController = LocalNavController.current
    val coroutineScope = rememberCoroutineScope()
    if (bannerData.isNotEmpty()) {
        // Page 1 is the first real banner, because page 0 is the copy of the last one.
        val pagerState = rememberPagerState(
            initialPage = 1,
        )
        var executeChangePage by remember { mutableStateOf(false) }
        var key by remember { mutableStateOf(false) }
        // Plain local shared with the pointer handler below. It holds the page seen at the last
        // press.
        var currentPageIndex = 0
        // Every 3 s this jumps instantly to the next page, but it stays put on page 0. Flipping
        // key restarts the effect. The watcher also flips key after a wrap, which restarts the 3 s
        // countdown.
        LaunchedEffect(key) {
            delay(3000)
            coroutineScope.launch {
                pagerState.scrollToPage(
                    if (pagerState.currentPage == 0) {
                        0
                    } else {
                        pagerState.currentPage + 1
                    }
                )
            }
            key = !key
        }
        // Polls every 100 ms. From page 0 it jumps to page n, which shows the same banner. From
        // page n+1 it jumps to page 1, which is also the same banner. The visible image does not
        // change, while the pager leaves the copy page.
        LaunchedEffect(true) {
            while (true) {
                if ((pagerState.currentPage == 0)) {
                    coroutineScope.launch {
                        pagerState.scrollToPage(bannerData.size)
                    }
                    key = !key
                } else if (pagerState.currentPage == bannerData.size + 1) {
                    coroutineScope.launch {
                        pagerState.scrollToPage(1)
                    }
                    key = !key
                }
                delay(100)
            }
        }
        // One extra page on each side lets the banner wrap around endlessly
        val pageCount = bannerData.size + 2

        HorizontalPager(
            count = pageCount,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(pagerState.currentPage) {
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            when (event.type) {
                                PointerEventType.Press -> {
                                    currentPageIndex = pagerState.currentPage
                                    executeChangePage = false
                                }
                                PointerEventType.Release -> {
                                    if (currentPageIndex != pagerState.currentPage) {
                                        executeChangePage = !executeChangePage
                                    }
                                }
                            }
                        }
                    }
                }
                .clickable {}
                .drawWithContent {
                    drawContent()
                    // pagerState.pageCount includes the two copy pages. drawBannerCircle draws
                    // their dots transparent, so only one dot per real banner is visible.
                    drawBannerCircle(pagerState.pageCount, pagerState.currentPage)
                },
            state = pagerState,
        ) { currentPage ->
            val showPosition = (currentPage - 1 + bannerData.size) % bannerData.size
            // Maps a pager page to a banner index. With n = 3, page 0 gives (0 - 1 + 3) % 3 = 2
            // and page 4 gives 0. bannerData is non-empty in this branch, so the modulo never
            // divides by zero.
            val banner = bannerData[showPosition].img
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(126.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                    ) { acClick(bannerData[showPosition], navController) },
                model = banner,
                contentDescription = "",
                placeholder = painterResource(R.mipmap.ic_banner_default),
                contentScale = ContentScale.Crop,
            )
        }
    } else {
        // With no banner data, a static placeholder image fills the same 126 dp area.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .height(126.dp)
                .clip(RoundedCornerShape(10.dp)),
            painter = painterResource(R.mipmap.ic_banner_default),
            contentDescription = "",
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Draws pageCount dots 18 dp apart near the bottom edge, centred on index hf = pageCount / 2. The
 * first and last dots are transparent. For 3 banners, pageCount is 5 and hf is 2, so the offsets
 * are -36, -18, 0, +18 and +36 dp, and the three visible dots sit at -18, 0 and +18.
 */
private fun ContentDrawScope.drawBannerCircle(
    pageCount: Int,
    currentPage: Int
) {
    // With an even pageCount the visible dots lean left. For example, 2 banners give pageCount 4
    // and hf 2, so the visible dots sit at -18 and 0 dp.
    if (pageCount > 1) {
        val hf = pageCount / 2
        for (i in 0 until pageCount) {
            if (i < hf) {
                drawCircle(
                    color = when (i) {
                        // The transparent check comes first, so while the pager rests on copy page
                        // 0 no visible dot is highlighted.
                        0 -> Color.Transparent
                        currentPage -> Colors.white70
                        else -> Colors.white30
                    },
                    radius = 5.dp.toPx(),
                    center = Offset(
                        x = size.width / 2 - 18.dp.toPx() * (hf - i),
                        y = size.height - 12.dp.toPx()
                    )
                )
            } else if (i == hf) {
                drawCircle(
                    color = when (i) {
                        currentPage -> Colors.white70
                        else -> Colors.white30
                    },
                    radius = 5.dp.toPx(),
                    center = Offset(
                        x = size.width / 2,
                        y = size.height - 12.dp.toPx()
                    )
                )
            } else {
                drawCircle(
                    color = when (i) {
                        pageCount - 1 -> Color.Transparent
                        currentPage -> Colors.white70
                        else -> Colors.white30
                    },
                    radius = 5.dp.toPx(),
                    center = Offset(
                        x = size.width / 2 + 18.dp.toPx() * (i - hf),
                        y = size.height - 12.dp.toPx()
                    )
                )
            }
        }
    }
}

// 1: wifi and mobile data, 2: wifi only, 3: mobile data only, 4: no network
suspend fun getNetWorkState(): Int {
    // The function contains no suspension point. The caller runs it on Dispatchers.IO, inside
    // ChangeModeView's effect.
    try {
        return if (NetworkUtils.isWifiAvailable()) {
            if (NetworkUtils.getMobileDataEnabled()) {
                1
            } else {
                2
            }
        } else if (NetworkUtils.getMobileDataEnabled()) {
            3
        } else {
            4
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ("error : " + e.message).logD()
    }
    // This line is reached only after an exception, and then the result is 1, the same code as
    // both networks being available.
    return 1
}

// Mode-switch banner: the current mode's label, an optional network hint and the switch button.
@Composable
fun ChangeModeView() {
    val scope = rememberCoroutineScope()

    // The banner is 50 dp normally, or 72 dp when the extra network hint line is shown.
    val height = remember{ mutableStateOf(50.dp)}

    val netState = remember{ mutableStateOf(1)}

    val isFreePeriod = MainActivity.isFreePeriod.value

    // Mode 0 always uses 50 dp. In mode 1 the banner grows to 72 dp unless netState is 1, which
    // means both networks are available.
    LaunchedEffect(currentMode.value) {
        if (currentMode.value == 0) {
            height.value = 50.dp
        } else {
            height.value = if(netState.value == 1) 50.dp else if(currentMode.value == 0) 50.dp else 72.dp
        }
    }
    // Runs once per entry into composition, and only if mode 1 is active then. A later switch into
    // mode 1 reuses whatever value netState already holds. The result is written back on the main
    // dispatcher.
    LaunchedEffect(true) {
        withContext(Dispatchers.IO) {
            delay(100)
            if (currentMode.value == 1) {
                val newNetState = getNetWorkState()
                if (netState.value != newNetState) {
                    withContext(Dispatchers.Main) {
                        netState.value = newNetState
                        height.value = when {
                            newNetState != 1 -> 72.dp
                            else -> 50.dp
                        }
                    }
                }
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .padding(horizontal = 16.dp)
            .height(height.value)
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(0xFF36464E),
                        Color(0xFF2C3C44)
                    )
                ),
                shape = RoundedCornerShape(16.dp)
            )
    ) {

        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column (
                modifier = Modifier
                    .weight(1f)
            ) {
                Row (
                    verticalAlignment = Alignment.CenterVertically
                ){

                    // The VIP label has its own free-time variant during the free period. Mode 0
                    // uses the same label either way.
                    val modeTextRes = if(isFreePeriod) {
                        if (currentMode.value == 0) R.drawable.ic_normal_mode_text else R.drawable.ic_vip_mode_text_free_time
                    } else{
                        if (currentMode.value == 0) R.drawable.ic_normal_mode_text else R.drawable.ic_vip_mode_text
                    }
                    Image(
                        imageVector = ImageVector.vectorResource(id = modeTextRes),
                        contentDescription = "",
                        modifier = Modifier
                            .size(width = 74.dp, height = 16.dp),
                        contentScale = ContentScale.FillHeight
                    )

                    Spacer(modifier = Modifier.width(4.dp))


                    // The VIP badge shows only in mode 1 outside the free period.
                    if (currentMode.value == 1 && !isFreePeriod) {
                        Image(
                            painter = painterResource(R.mipmap.ic_vip_acc_mode),
                            contentDescription = "",
                            modifier = Modifier
                                .size(14.dp),
                        )
                    }
                }

                // The hint appears only in mode 1 when exactly one network is on. Code 3, mobile
                // only, suggests Wi-Fi with the Wi-Fi icon, and code 2, Wi-Fi only, suggests
                // mobile data.
                if ((netState.value == 2 || netState.value == 3) && currentMode.value == 1) {
                    Spacer(modifier = Modifier.height(7.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        val (iconRes, text) = if (netState.value == 3) {
                            Pair(R.drawable.ic_mode_wifi, "打开WiFi，畅享双通道稳定网络")
                        } else {
                            Pair(R.drawable.ic_mode_nest, "打开通信信号，畅享双通道稳定网络")
                        }

                        Image(
                            imageVector = ImageVector.vectorResource(id = iconRes),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp)
                        )

                        Text(
                            text = text, style = TextStyle(
                                color = Colors.text_gray50,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 19.5.sp,
                            ),
                        )
                    }
                }
            }

            Box(
                modifier = Modifier
                    .height(30.dp)
                    .width(72.dp)
                    .border(
                        1.dp,
                        color = Colors.textColorBlue,
                        shape = RoundedCornerShape(50.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                val textStyle2 = TextStyle(
                    color = Colors.textColorBlue,
                    fontWeight = FontWeight.Bold,
                )
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = "切换",
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                scope.launch {
                                    // The tap only launches hideSheetAndShowModeChoose in this
                                    // view's scope, so leaving composition cancels it.
                                    hideSheetAndShowModeChoose()
                                }

                            }
                        ),
                    fontSize = 14.sp,
                    style = textStyle2
                )
            }
        }


        // Both branches choose the same pair of images, so only currentMode decides the
        // background. The background's height follows the banner's height.
        Image(
            painter = painterResource(
                if(isFreePeriod) {
                    if(currentMode.value == 0) R.mipmap.ic_mode_bg_1 else  R.mipmap.ic_mode_bg_2
                }else{
                    if ((currentMode.value == 0)) R.mipmap.ic_mode_bg_1 else  R.mipmap.ic_mode_bg_2
                }

            ),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 70.dp)
                .height(height.value)
                .align(alignment = Alignment.CenterStart),
            contentScale = ContentScale.FillHeight,
        )

    }
}

/**
 * Bottom-sheet content for a start-acceleration request. It shows the game, its mode and server,
 * and progress; a failure view with a close button; and on Success it moves to the accelerate
 * screen.
 */
@Composable
fun StartAccDialogView(gameId: MutableState<Int>) {
    val navController = localNavController.current
    // The game is looked up by id on every recomposition. It is read again in the Init branch
    // below.
    var gameData: ServerData? = gameAccListDao()?.getGameById(gameId.value)
    val coroutineScope = rememberCoroutineScope()

    val accState = accState.collectAsState().value
    // Set during composition, to -1 when the game is not found.
    accGameId.value = (gameData?.game_id) ?: -1
    if (accState is AccState.Init) {
        gameData = gameAccListDao()?.getGameById(gameId.value)
        // Init copies the game's selected server into the shared selectServer, so the label below
        // shows that server.
        gameData?.servers?.firstOrNull { it?.isSelected == true }?.let {
            selectServer?.value = it
        }
    } else if (accState is AccState.Success) {
        // This code runs in composition, so every recomposition while the state is Success calls
        // navigate again and launches another save. launchSingleTop keeps the accelerate screen
        // from being stacked.
        navController.navigate("accelerate") {
            launchSingleTop = true
        }
        coroutineScope.launch {
            delay(20)
            // After a 20 ms delay, the coroutine stamps lastAcTime, saves the game and hides the
            // sheet.
            gameData?.lastAcTime = System.currentTimeMillis()
            gameData?.let {
                gameAccListDao()?.update(it)
            }
            AkMainViewModel.bs?.hide()
        }
    }

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .height(300.dp)
            .fillMaxWidth()
            .background(
                Color(0xFF394B56),
                shape = RoundedCornerShape(topStart = 50f, topEnd = 50f)
            )
            .padding(top = 14.dp, bottom = 24.dp)
            .padding(horizontal = 13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (accState is AccState.Fail) {
            Image(
                painter = painterResource(id = R.mipmap.ic_bottom_close),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(24.dp)
                    .align(Alignment.End)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null // 禁用水波纹效果
                    ) {
                        coroutineScope.launch {
                            AkMainViewModel.bs?.hide()
                        }
                    }
            )
            AsyncImage(
                model = R.mipmap.ic_acc_error,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 26.dp, bottom = 20.dp)
                    .size(50.dp)
                    .clip(RoundedCornerShape(12.dp))
            )
            Text(
                text = "加速失败请检查网络后重新加速",
                style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        } else {
            AsyncImage(
                model = gameData?.game_icon,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 30.dp, bottom = 16.dp)
                    .size(60.dp)
                    .clip(RoundedCornerShape(12.dp))
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = gameData?.game_name ?: "",
                    style = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // Mode 0 gets one label and any other mode gets the second. When no server is
            // selected, the server part prints "null".
            val text = "${if (currentMode.value == 0) "普通模式" else "电竞模式"}  | ${selectServer.value?.zh_name}"
            Text(
                text = text, modifier = Modifier.padding(top = 10.dp), style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 12.sp,
                )
            )
            // The bar takes its value from Loading only. Every other state gives 0, including
            // Success, even though the text below reads 100% then.
            val progress = (accState as? AccState.Loading)?.progress ?: 0f
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .padding(top = 37.dp)
                    .width(320.dp)
                    .height(12.dp)
                    .clip(RoundedCornerShape(50.dp)),
                color = Colors.textColorBlue,
                backgroundColor = Colors.textColorBlackBg,
            )
            // Loading progress 0.37 becomes "37%". toInt truncates, so 0.999 shows "99%".
            val per1 = if (accState is AccState.Loading) {
                "${(accState.progress * 100).toInt()}%"
            } else if (accState is AccState.Success) {
                logD("  is AccState.Success")
                "${100}%"
            } else {
                ""
            }
            Text(
                text = "正在加速${per1}", modifier = Modifier.padding(top = 8.dp), style = TextStyle(
                    color = Colors.text_gray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

// Helpers that open the bottom sheets by updating shared view-model state,
// and two small setters for text state.

fun showChooseService(data: ServerData) {
    AkMainViewModel.chooseServerGameId.value = data.game_id
    AkMainViewModel.chooseServerGameData.value = data
    AkMainViewModel.bottomSheetType.value = BottomSheetType.ChooseService
    AkMainViewModel.bsShow.value = true
}

fun showStartAccDialog() {
    // Resetting to Init makes StartAccDialogView take its Init branch and copy the game's selected
    // server into selectServer.
    accState.value = AccState.Init // Reset state
    AkMainViewModel.chooseServerGameData.value = null
    AkMainViewModel.bottomSheetType.value = BottomSheetType.StartAcc
    AkMainViewModel.bsShow.value = true
}

/**
 * Only the sheet type and bsShow change. No game data is set for the mode sheet.
 */
fun showModeChooseDialog() {
    AkMainViewModel.bottomSheetType.value = BottomSheetType.ChooseMode
    AkMainViewModel.bsShow.value = true
}

/**
 * Writes text into the given state. setNestedStateText below has the same body.
 */
private fun setStateText(
    abnormalText: MutableState<String>,
    text: String
) {
    abnormalText.value = text
}

private fun setNestedStateText(
    abnormalText: MutableState<String>,
    text: String
) {
    abnormalText.value = text
}
