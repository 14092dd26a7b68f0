/*
 * Builds the home screen in Compose: a three-page horizontal pager (game library, boost, me) with
 * a custom bottom bar laid over its bottom edge. The pager state lives on AkMainViewModel and is
 * shared by the pager and BottomTabV2, so a swipe and a tab tap move the same current page, and
 * the bar's wave bump, raised icon and title all follow it. MainPage fires the view model's
 * startup requests once; the pages then read shared states held on AkMainViewModel, UserInfo and
 * MainActivity. BottomTab is a simpler bar driven by a selected index and a callback, and
 * BottomTabItem draws one tab for both bars.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.dialog.showGoScoreDialogData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.dip2px
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.updateLocalGames
import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import androidx.compose.material.Switch
import com.blankj.utilcode.util.ScreenUtils
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.data.UserCenterItemData
import com.peldelin.jiasuqi.gameboost.ui.Screen
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.peldelin.jiasuqi.gameboost.ui.shareGameDetailData
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Preview
@Composable
fun BottomTabPreview() {

}

/**
 * 首页: 游戏库 (page 0), 加速 (page 1), 我的 (page 2), with the bottom tab bar over the pager.
 * The home data is fetched once, when the page first enters the composition.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun MainPage() {
    // The nav controller comes from a composition local and is handed down to the boost and me
    // pages.
    val navController = LocalNavController.current
    val mainViewModel = viewModel<AkMainViewModel>()
    // The calls run one after another on the effect's coroutine, so any call that suspends holds
    // back those after it; startHeartBeat and checkVisitCtrl are reached last.
    LaunchedEffect(true) {
        mainViewModel.getConfig()
        mainViewModel.checkUpdate()
        mainViewModel.getGonggao()
        mainViewModel.getIsSupportDownload()
        mainViewModel.getUnRead()
        mainViewModel.getBanner()
        mainViewModel.getGoogleHelper()
        mainViewModel.refreshToken()
        mainViewModel.isShowFeedback()
        mainViewModel.getAllSupportGames()
        mainViewModel.startHeartBeat()
        mainViewModel.checkVisitCtrl()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.mainBackground)
    ) {
        // The count of 3 has to match the three tabs in BottomTabV2, whose bump position is
        // computed as screen width divided by 3 times the page index.
        HorizontalPager(
            count = 3,
            state = AkMainViewModel.pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            when (page) {
                // These page indices are the same ones the tab taps pass to scrollToPage: 0 game
                // library, 1 boost, anything else the user center.
                0 -> GamesList()
                1 -> AccPage(navController)
                else -> UserCenterPage(navController)
            }
        }
        // Placed after the pager in the Box so it is drawn on top of the pages; it aligns itself
        // to the bottom through its BoxScope receiver.
        BottomTabV2(AkMainViewModel.pagerState)
    }
}

/**
 * 我的: the user card and the entries that lead to the pages reached from here.
 */
@Composable
fun UserCenterPage(navController: NavController) {
    // Collected as state, so a change in the unread counts recomposes this page and rebuilds the
    // list below; a null value counts as 0 and shows no red dot.
    val unRead = AkMainViewModel.unReadData.collectAsState()
    // Held here and only passed down to UserCenterItemContent; nothing in this function reads it.
    val showSendTimeValue = remember { mutableStateOf(false) }
    // Rebuilt on every recomposition, which is how the hasRed flags track the latest unread
    // counts. The share entry sets the sheet type before raising bsShow, so the sheet opens
    // already showing the invite content.
    val itemData = listOf(
        UserCenterItemData("消息中心", R.mipmap.ic_dialog_msg, Screen.msgCenter, hasRed = (unRead.value?.office_num ?: 0) > 0),
        UserCenterItemData("活动中心", R.mipmap.ic_activity_star, Screen.activityCenter, hasRed = (unRead.value?.activity_num ?: 0) > 0),
        UserCenterItemData("时长记录", R.mipmap.ic_no_timehistory, Screen.useHistory, needLogin = true),
        UserCenterItemData("兑换码", R.mipmap.ic_code_exchage_top, Screen.codeExchange, needLogin = true),
        UserCenterItemData("定时停止计费", R.mipmap.ic_set_stop_time, Screen.setAutoStopTime, needLogin = true),
        UserCenterItemData("申请翻译", R.mipmap.ic_acc_trans, Screen.applyTransList),
        UserCenterItemData("帮助中心", R.mipmap.ic_help_center_1, Screen.helpCenter),
        UserCenterItemData("分享AK给好友", R.mipmap.ic_share, clickAction = {
            AkMainViewModel.bottomSheetType.value = BottomSheetType.InviteShare
            AkMainViewModel.bsShow.value = true
        }),
        UserCenterItemData("设置", R.mipmap.ic_dialog_setting, Screen.setting)
    )
    // The 120dp bottom content padding lets the last entry scroll clear of the bottom bar that
    // MainPage draws over the pager.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(top = 16.dp, bottom = 120.dp)
    ) {
        // Each helper call returns content that is then invoked with this item's scope.
        item { SettingItemContent(navController)(this) }
        item { UserCenterItemContent(itemData, navController, showSendTimeValue)(this) }
    }
}

/**
 * The user card: head picture and name; a user who is not logged in signs in from here.
 */
@Composable
fun SettingView(navController: NavController) {
    // The displayed name follows this state, while the click below checks UserInfo.isLogin
    // instead.
    val isLogin = AkMainViewModel.isLogin
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp))
            .clickable(interactionSource = interactionSource, indication = null) {
                // For a logged-in user the card is not interactive; with indication set to null no
                // ripple is shown either way.
                if (!UserInfo.isLogin) {
                    startLoginActivity(navController = navController)
                }
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The head picture is chosen by UserInfo.isVip as read during composition.
        Image(
            painter = painterResource(if (UserInfo.isVip) R.mipmap.ic_usercenter_head_vip else R.mipmap.ic_usercenter_head),
            contentDescription = "",
            modifier = Modifier.size(56.dp),
            contentScale = ContentScale.Crop
        )
        Text(
            text = if (isLogin.value) AkMainViewModel.userName.value else "登录/注册",
            modifier = Modifier.padding(start = 12.dp),
            style = TextStyle(color = Colors.white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        )
    }
}

/**
 * The bar is built from three linked animations keyed to pagerState.currentPage. A float animation
 * slides the centre of a wave bump to the selected tab. Three Dp offsets raise the selected icon
 * into that bump. A flag hides every title from the moment a tab is tapped until a raise animation
 * ends. Above the bar, users who are not logged in see a login tip that bobs on a timed loop.
 */
@Composable
fun BoxScope.BottomTabV2(pagerState: PagerState) {
    //底部未登录条位置
    val goLoginPosition = remember { mutableStateOf(0.dp) }
    //底部未登录条动画时间
    val goLoginDuration = remember { mutableStateOf(100) }
    //底部未登录条动画
    val goLoginOffset = animateDpAsState(
        goLoginPosition.value,
        animationSpec = tween(durationMillis = goLoginDuration.value, easing = LinearEasing)
    )
    //底部未登录条动画集合
    val goLoginPositionList = listOf<Pair<Dp,Int>>(4.dp to 100,-5.dp to 125,3.dp to 75,-2.dp to 75)
    //固定key，重组时不会重新执行
    LaunchedEffect(true){
        // Checked only once, because the effect key never changes: a user logged in at first
        // composition never starts the loop, and one who logs in later leaves it running, though
        // the tip is no longer drawn.
        if (AkMainViewModel.isLogin.value){
            return@LaunchedEffect
        }
        // One cycle: 4dp over 100ms, -5dp over 125ms, 3dp over 75ms and -2dp over 75ms, 375ms of
        // motion in all, then 1500ms at rest at -2dp. Each delay equals its tween's duration, so a
        // step reaches its target just as the next one starts.
        while (true){
            goLoginPositionList.forEach {
                // The target and the duration are set together before the delay, so the
                // recomposition that starts the tween toward the new target already reads the
                // matching duration.
                goLoginPosition.value = it.first
                goLoginDuration.value = it.second
                delay(goLoginDuration.value.toLong())
            }
            delay(1500)
        }
    }

    // One remembered Path is reset and refilled on every draw instead of a new one being built
    // each frame.
    val wavePath = remember { mutableStateOf(Path()) }
    // Captured at composition; the click handlers below compare against this value, and every
    // animation target is derived from it.
    val currentPage = pagerState.currentPage
    // False from a tab tap until one of the three raise animations finishes. A swipe never clears
    // it, so titles show right away after a swipe.
    val animatePage = remember {
        mutableStateOf(true)
    }

    val scope = rememberCoroutineScope()

    // Two thirds of one tab's width. On a 1080px-wide screen, 1080 / 3 = 360 (integer division),
    // and 360 / 1.5 gives a 240px bump.
    val distance = ScreenUtils.getScreenWidth() / 3 / 1.5f
    // The bump's peak height in pixels; it is 21dp inside a 22dp-tall canvas, so the peak fits.
    val height = dip2px(21.dp.value).toFloat()
    // A new Paint is built on each recomposition and set up further down, before the canvas uses
    // it.
    val wavePaint = Paint()

    // The target is the centre x of the current tab: with 360px tabs, page 1 gives 360 / 2f + 360
    // * 1 = 540px. The easing curve rises almost at once and then flattens, so the bump darts
    // toward the new tab and settles.
    val animateStart = animateFloatAsState(
        targetValue = ScreenUtils.getScreenWidth() / 3 / 2f + ScreenUtils.getScreenWidth() / 3 * currentPage,
        animationSpec = tween(350, easing = CubicBezierEasing(0.00f, 1.00f, 0.8f, 1.00f)),
        finishedListener = {}
    )
    // The selected tab's target is -24, applied below as a Dp offset, so its item lifts 24dp into
    // the bump. After a tap the old tab drops and the new one rises at the same time over 150ms,
    // and whichever finishes sets animatePage back to true.
    val tab1Start =
        animateFloatAsState(
            targetValue = if (currentPage == 0) -24f else 0f,
            animationSpec = tween(
                150,
                easing = CubicBezierEasing(0.5f, 1f, 0.8f, 1f)
            ),
            finishedListener = {
                animatePage.value = true
            }
        )

    val tab2Start =
        animateFloatAsState(
            targetValue = if (currentPage == 1) -24f else 0f,
            animationSpec = tween(
                150,
                easing = CubicBezierEasing(0.5f, 1f, 0.8f, 1f)
            ),
            finishedListener = {
                animatePage.value = true
            }
        )
    val tab3Start =
        animateFloatAsState(
            targetValue = if (currentPage == 2) -24f else 0f,
            animationSpec = tween(
                150,
                easing = CubicBezierEasing(0.5f, 1f, 0.8f, 1f)
            ),
            finishedListener = {
                animatePage.value = true
            }
        )

    // The paint keeps its default fill style, so the closed-off bump is filled in mainBlack, the
    // same colour as the bar beneath, and reads as part of the bar.
    with(wavePaint) {
        strokeWidth = 2f
        color = Colors.mainBlack
        isAntiAlias = true
    }

    Column(
        modifier = Modifier.align(Alignment.BottomCenter)
    ) {
        // Reading the state here means the tip disappears on the recomposition that follows a
        // login.
        if (!AkMainViewModel.isLogin.value){
            // Positive y moves the tip down: on pages 0 and 1 it sits 20dp lower than on page 2,
            // plus the bobbing offset.
            Image(
                painter = painterResource(R.mipmap.ic_go_login_tip),
                modifier = Modifier
                    .padding(end = 16.dp, bottom = 4.dp)
                    .align(Alignment.End)
                    .size(93.dp,35.dp)
                    .offset(y = goLoginOffset.value + if (pagerState.currentPage == 2) 0.dp else 20.dp),
                contentDescription = ""
            )
        }

        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The canvas sits in the Column directly above the bar, so its bottom edge meets the
            // bar's rounded top and the bump grows up out of it.
            Canvas(modifier = Modifier
                .fillMaxWidth()
                .height(22.dp)) {
                drawContext.canvas.apply {
                    // Translating by the height and then scaling y by -1 maps a path y to
                    // size.height - y: y = 0 lands on the canvas bottom and larger y goes up.
                    translate(0f, size.height)
                    scale(1f, -1f)
                    wavePath.value.apply {
                        reset()
                        // With x = 540 and distance 240, the path starts at 420 on the baseline,
                        // rises to the peak at (540, height) and comes back down at 660. The
                        // control points at x ± 60 keep the shoulders flat and the top rounded.
                        val x = animateStart.value
                        moveTo(x + 0f - distance / 2, 0f)
                        cubicTo(x - distance / 4, 0f, x - distance / 4, height, x, height)
                        cubicTo(
                            x + distance / 4,
                            height,
                            x + distance / 4,
                            0f,
                            x + distance / 2,
                            0f
                        )
                        moveTo(x + distance / 2, 0f)
                    }
                    // Drawn on the flipped canvas, so the bump points upward out of the bar.
                    drawPath(wavePath.value, wavePaint)
                }
            }
        }

        // Padding is applied after the background, so the black, rounded bar also fills the area
        // behind the navigation bar.
        Box(
            modifier = Modifier
                .background(Colors.mainBlack, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopCenter
        ) {
            Row {
                val tab1StartInteractionSource = remember {
                    MutableInteractionSource()
                }
                val tab2StartInteractionSource = remember {
                    MutableInteractionSource()
                }
                val tab3StartInteractionSource = remember {
                    MutableInteractionSource()
                }
                // The offset after weight moves the whole item, icon and title, by the animated
                // lift; the clickable comes after it and so follows the raised position.
                BottomTabItem(
                    modifier = Modifier
                        .height(64.dp)
                        .weight(1f)
                        .offset(x = 0.dp, y = tab1Start.value.dp)
                        .clickable(interactionSource = tab1StartInteractionSource, indication = null) {
                            // Tapping the tab already shown does nothing, not even the analytics
                            // event. Otherwise the titles are hidden first, the pager jumps to the
                            // page without a scroll animation, and the event is sent only after
                            // the jump finishes.
                            if (currentPage != 0) {
                                animatePage.value = false
                                scope.launch {
                                    pagerState.scrollToPage(0)
                                    addSensorsEventV2(
                                        "Tabpage_show",
                                        mapOf("pagetype" to "GameLibrary", "result" to "1")
                                    )
                                }
                            }
                        },
                    icon = if (currentPage == 0) R.mipmap.ic_home_tab_1_selected
                    else R.mipmap.ic_home_tab_1_unselect,
                    title = if (currentPage == 0 && animatePage.value) "游戏库" else "",
                    color = if (currentPage == 0) Colors.red else Colors.gray80F1F3FF
                )
                BottomTabItem(
                    modifier = Modifier
                        .height(64.dp)
                        .weight(1f)
                        .offset(x = 0.dp, y = tab2Start.value.dp)
                        .clickable(interactionSource = tab2StartInteractionSource, indication = null) {
                            if (currentPage != 1) {
                                animatePage.value = false
                                scope.launch {
                                    pagerState.scrollToPage(1)
                                    addSensorsEventV2(
                                        "Tabpage_show",
                                        mapOf("pagetype" to "Speed", "result" to "1")
                                    )
                                    // Runs after the jump to the boost page; the local game list
                                    // is refreshed only when MainActivity has no local packages
                                    // yet.
                                    if (MainActivity.allLocalPackages.isEmpty()) {
                                        updateLocalGames()
                                    }
                                }
                            }
                        },
                    icon = if (currentPage == 1) R.mipmap.ic_home_tab_2_selected
                    else R.mipmap.ic_home_tab_2_unselect,
                    title = if (currentPage == 1 && animatePage.value) "加速" else "",
                    color = if (currentPage == 1) Colors.red else Colors.gray80F1F3FF
                )
                BottomTabItem(
                    modifier = Modifier
                        .height(64.dp)
                        .weight(1f)
                        .offset(x = 0.dp, y = tab3Start.value.dp)
                        .clickable(interactionSource = tab3StartInteractionSource, indication = null) {
                            if (currentPage != 2) {
                                animatePage.value = false
                                scope.launch {
                                    pagerState.scrollToPage(2)
                                    addSensorsEventV2(
                                        "Tabpage_show",
                                        mapOf("pagetype" to "Me", "result" to "1")
                                    )
                                }
                                // This check runs at once on the tap, outside the coroutine, so
                                // the score dialog can be raised before the jump to the me page
                                // ends; both flags must be true.
                                if (MainActivity.showFeedbackDialog.value && MainActivity.isShowFeedbackDialog) {
                                    showGoScoreDialogData.value = true
                                }
                            }
                        },
                    icon = if (currentPage == 2) R.mipmap.ic_home_tab_3_selected
                    else R.mipmap.ic_home_tab_3_unselect,
                    title = if (currentPage == 2 && animatePage.value) "我的" else "",
                    color = if (currentPage == 2) Colors.red else Colors.gray80F1F3FF
                )
            }
        }
    }
}

/**
 * 首页底部栏
 */
@Composable
fun BottomTab(selected: Int, onClick: (Int) -> Unit) {
    // Unlike BottomTabV2, this bar has no bump, no raise and no title hiding: every title is
    // always set, and selection comes from the caller.
    Box(
        modifier = Modifier
            .background(Colors.mainBlack, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopCenter
    ) {
        Row {
            val localInteractionSource = remember {
                MutableInteractionSource()
            }
            val serverInteractionSource = remember {
                MutableInteractionSource()
            }
            val settingInteractionSource = remember {
                MutableInteractionSource()
            }
            BottomTabItem(
                modifier = Modifier
                    .height(64.dp)
                    .weight(1f)
                    .clickable(interactionSource = localInteractionSource, indication = null) {
                        // Only reports the index; the caller decides what happens, including on a
                        // tap of the tab already selected.
                        onClick(0)
                    },
                icon = if (selected == 0) R.mipmap.ic_home_tab_1_selected
                else R.mipmap.ic_home_tab_1_unselect,
                title = "游戏库",
                color = if (selected == 0) Colors.red else Colors.gray80F1F3FF
            )
            BottomTabItem(
                modifier = Modifier
                    .height(64.dp)
                    .weight(1f)
                    .clickable(interactionSource = serverInteractionSource, indication = null) {
                        onClick(1)
                    },
                icon = if (selected == 1) R.mipmap.ic_home_tab_2_selected
                else R.mipmap.ic_home_tab_2_unselect,
                title = "加速",
                color = if (selected == 1) Colors.red else Colors.gray80F1F3FF
            )
            BottomTabItem(
                modifier = Modifier
                    .height(64.dp)
                    .weight(1f)
                    .clickable(interactionSource = settingInteractionSource, indication = null) {
                        onClick(2)
                    },
                icon = if (selected == 2) R.mipmap.ic_home_tab_3_selected
                else R.mipmap.ic_home_tab_3_unselect,
                title = "我的",
                color = if (selected == 2) Colors.red else Colors.gray80F1F3FF
            )
        }
    }
}

/**
 * Lays out an icon with an optional title under it. Both bars here always pass a modifier, so the
 * default background is used only by other callers.
 */
@Composable
private fun BottomTabItem(
    modifier: Modifier = Modifier.background(Colors.mainBlack),
    @DrawableRes icon: Int,
    title: String,
    color: Color,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The title doubles as the content description, which is empty for unselected tabs in
        // BottomTabV2.
        Image(
            painter = painterResource(icon),
            contentDescription = title,
            modifier = Modifier
                .padding(top = 7.dp)
                .size(36.dp)
        )
        // An empty title drops both the text and its dot. In BottomTabV2 only the selected tab has
        // a title once animatePage is true, so the dot marks the selection; in BottomTab every tab
        // gets one.
        if (title.isNotEmpty()) {
            Text(
                title,
                modifier = Modifier.drawWithContent {
                    // The text is drawn first, then a dot with a 2dp radius centred 10px below the
                    // text's bottom edge, outside its measured bounds.
                    drawContent()
                    drawCircle(
                        radius = 2.dp.toPx(),
                        center = Offset(x = size.width / 2, y = size.height + 10f),
                        color = Color(0xFFFF5151)
                    )
                },
                color = color,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Starts (on) or stops (off) the counting of VIP time; it is on while the time runs.
 */
@Composable
fun SwitchBtn() {
    // Any status other than STOP shows as on. Because checked is derived from vipTimeStatus, the
    // switch moves only once that state changes after switchVipTime, which gets 1 for on and 0 for
    // off.
    Switch(
        checked = AkMainViewModel.vipTimeStatus.value != UserInfo.AccTimeStatus.STOP,
        onCheckedChange = { switchVipTime(if (it) 1 else 0) }
    )
}
