/*
 * Shows the screen seen while a game boost is starting: a header naming the game and mode, an
 * animated speed gauge whose rings follow the progress from the shared accState flow, a
 * time-status label and a card of benefit tiles. AcceleratingPage builds the screen and stacks the
 * private helpers in one Box, so their draw order decides what lies on top. The same state value
 * drives the drawing and the navigation. On Fail the page raises the start sheet and leaves. On
 * Success it stamps the game's last-boost time, plays a one-second swap animation, then replaces
 * itself with the "accelerate" route. AccViewBg and AccBorderView build the same track geometry
 * from the same constants, so the fill and its animated edges line up.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameDetail
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import com.blankj.utilcode.util.ScreenUtils
import com.quatator.transballlibrary.utils.dp2px

import kotlinx.coroutines.delay

/**
 * Looks up the target game from the DAO on every composition and reacts to state changes in an
 * effect. It lays out four parts from top to bottom: header, gauge, status label and benefit card.
 */
@Composable
fun AcceleratingPage() {
    // The navigation controller from the composition local, held under this name. The effect below
    // uses it to pop this page and to move on.
    val localNavigationViewModel = localNavController.current
    // Recomposes on each emission of the shared flow. The value drives the rings, the percent
    // text, the icon swap and the effect below.
    val state by accState.collectAsState()
    // Set to true once, on success, and drives both scale animations. It is remembered so the flag
    // survives recomposition.
    val pathEmit = remember{ mutableStateOf(false) }
    val gameListDao = gameAccListDao()
    // When the DAO is null or no row matches, curGame is null and the header falls back to empty
    // text. The id is converted with toInt() before the lookup.
    val curGame = gameListDao?.getGameById(accGameId.value.toInt())

    // Keyed on state, so each new state cancels a running block and starts a fresh one. If the
    // state leaves Success during the one-second delay, the pop and navigate below never run.
    LaunchedEffect(key1 =  state){
        if(state == AccState.Fail){
            // Fail: selects the start-boost sheet and shows it. The page is popped only when it is
            // still the top route, so a repeated Fail does not pop some other screen.
            AkMainViewModel.bottomSheetType.value = BottomSheetType.StartAcc
            AkMainViewModel.bsShow.value = true
            if (localNavigationViewModel.currentBackStackEntry?.destination?.route =="AcceleratingPage"){
                localNavigationViewModel.popBackStack()
            }
        }

        if(state == AccState.Success){
            logD("update acc time")
            // Success: stamps the last boost time in epoch milliseconds and writes the row back
            // through a freshly fetched DAO. With no game found, both steps are skipped.
            curGame?.lastAcTime = System.currentTimeMillis()
            curGame?.let { gameAccListDao()?.update(it) }

            // Starts the 1000 ms swap: the disc and percent column shrink from 1 to 0.2 while the
            // game icon grows from 0.2 to 1. The delay matches the tween length, so the animation
            // finishes before the page leaves.
            pathEmit.value = true
            delay(1000)
            localNavigationViewModel.popBackStack()
            // Popping first and then navigating puts the accelerate route in this page's place on
            // the back stack.
            localNavigationViewModel.navigate("accelerate")
        }

    }
    // Scale for the pulsing disc and the centre column: 1 while the flag is false, 0.2 after
    // success.
    val pathScaleState: State<Float> = animateFloatAsState(
        targetValue = if (pathEmit.value) 0.2f else 1f,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    )

    // Mirror of the scale above, used for the game icon, so one shrinks while the other grows over
    // the same 1000 ms.
    val playPointScaleState = animateFloatAsState(
        targetValue = if (pathEmit.value) 1f else 0.2f,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    )

    // Full-screen backdrop. Only the first of the five vertical stops differs, so the tint blends
    // away within the top fifth and the rest is one dark colour.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(0xF2002B30),
                        Color(0xF206161E),
                        Color(0xF206161E),
                        Color(0xF206161E),
                        Color(0xF206161E)
                    )
                )
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // statusBarsPadding keeps the back button and the centred title below the system bar.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .statusBarsPadding()
                    .fillMaxWidth()
                    .padding(bottom = 10.dp)
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_detail_back),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 16.dp, top = 12.dp)
                        .size(28.dp)
                        .clickable {
                            // Goes through the activity's back handling rather than the nav
                            // controller. With no activity reference, the safe call makes the tap
                            // do nothing.
                            MainActivity.mainActivity?.onBackPressed()
                        }
                )
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.padding(top = 14.dp)
                ) {
                    Text(text = "${curGame?.game_name?:""}", style = TextStyle(color = Colors.white, fontSize = 15.sp, fontWeight = FontWeight.Bold))
                    // Mode 0 reads as normal mode (普通模式), and any other value reads as esports
                    // mode (电竞模式). The server part is the zh_name of the first server marked
                    // selected, or empty when none is.
                    Text(
                        text = (if (currentMode.value == 0) "普通模式" else "电竞模式")  + " | ${curGame?.servers?.firstOrNull{ it.isSelected }?.zh_name?:""}",
                        style = TextStyle(color = Colors.text_gray, fontSize = 12.sp))
                }
            }
            // Box children draw in order, so each later helper lies over the earlier ones. The
            // order is: track fill, pulsing disc, moving track edges, progress rings, chevrons,
            // centre text and, on success, the game icon.
            Box(
                modifier = Modifier
                    .padding(top = 64.dp)
                    .fillMaxWidth()
                    .height(184.dp),
                contentAlignment = Alignment.Center) {
                AccViewBg()
                BreathView(modifier = Modifier
                    .scale(pathScaleState.value)
                    .size(121.dp))
                AccBorderView()

                // The helper emits its canvases straight into this Box, so they centre and stack
                // with the other layers.
                ProgressCircleView(state)

                ArrowView()
                // 定位 icon + 下方文字
                Column(
                    modifier = Modifier.offset(y = (-3).dp).scale(pathScaleState.value),
                    horizontalAlignment = Alignment.CenterHorizontally)
                {
                    Image(painter = painterResource(id = R.mipmap.ic_acc_light), contentDescription = "", modifier = Modifier
                        .padding(bottom = 4.dp)
                        .size(10.dp, 14.dp))

                    // Shown only while loading. The progress fraction is multiplied by 100 and
                    // truncated, so 0.456 shows 45%.
                    if (state is AccState.Loading){
                        Text(text = "${((state as AccState.Loading).progress * 100).toInt()}%",
                            color = Color(0xFF00E1D4),
                            fontSize = 41.sp,
                            fontFamily = FontFamily(Font(R.font.accfont, FontWeight.Normal)),
                            lineHeight = 41.sp)
                    }
                    // This caption stays in every state; after success it shrinks to 0.2 with the
                    // rest of the column.
                    Text(text = "正在启动加速", modifier = Modifier.padding(top = 1.dp), color = Color(0xFF00E1D4), fontSize = 13.sp, lineHeight = 18.sp)
                }
                // 成功后显示中间圆形大图标
                if(state is AccState.Success){
                    // Appears only on success, cropped to a circle the same 121 dp as the disc,
                    // and grows through playPointScaleState.
                    AsyncImage(
                        model = curGame?.game_icon,
                        contentDescription = "",
                        modifier = Modifier
                            .size(121.dp)
                            .scale(playPointScaleState.value)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Column(
                modifier = Modifier
                    .padding(top = 64.dp)
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // 根据加速时长状态显示标签
                if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.PC){
                    // The status checks exclude one another, so at most one label shows: PC time,
                    // mobile time or, when time is stopped, either a free-period label or the
                    // home_type 1 label. The free-period label takes precedence. Any other status
                    // shows no label.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_accing_pc),
                        contentDescription = "",
                        modifier = Modifier.height(24.dp),
                        contentScale = ContentScale.FillHeight
                    )
                }
                if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.MOBILE){
                    Image(
                        painter = painterResource(id = R.mipmap.ic_accing_mobile),
                        contentDescription = "",
                        modifier = Modifier.height(24.dp),
                        contentScale = ContentScale.FillHeight
                    )
                }
                if (AkMainViewModel.vipTimeStatus.value == UserInfo.AccTimeStatus.STOP){
                    if(MainActivity.isFreePeriod.value){
                        Image(
                            painter = painterResource(id = R.mipmap.ic_acc_free_time),
                            contentDescription = "",
                            modifier = Modifier.size(116.dp, 24.dp),
                            contentScale = ContentScale.FillHeight
                        )
                    }else if(accGameDetail?.home_type == 1){
                        Image(
                            painter = painterResource(id = R.mipmap.ic_gf_free),
                            contentDescription = "",
                            modifier = Modifier.size(116.dp, 24.dp),
                            contentScale = ContentScale.FillHeight
                        )
                    }

                }

                // 中间加速的详细信息
                Box(modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .height(294.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFF23414D),
                                Color(0xFF22333B),
                                Color(0xFF22333B),
                                Color(0xFF1E3B47),
                            )
                        ), RoundedCornerShape(15.dp)
                    )
                    .border(
                        1.dp,
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0x8C21CECF),
                                Color(0x0022333B)
                            )
                        ),
                        RoundedCornerShape(15.dp)
                    )
                ){
                    // Decorative corner pieces: the same image sits at the top-start corner and,
                    // rotated 180°, at the bottom-end corner.
                    Image(painter = painterResource(id = R.mipmap.ic_acc_card_top), contentScale = ContentScale.Crop, contentDescription = "", modifier = Modifier.size(87.dp, 34.dp))
                    Image(painter = painterResource(id = R.mipmap.ic_acc_card_top), contentScale = ContentScale.Crop, contentDescription = "", modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .rotate(180f)
                        .size(87.dp, 34.dp))

                    // animatedPath starts the fill. animatedPathBorder turns true only when that
                    // fill's animation finishes, and both states are handed to every tile.
                    val animatedPath = remember { mutableStateOf(false) }
                    val animatedPathBorder = remember { mutableStateOf(false) }

                    // Start the animation as soon as the composable appears
                    LaunchedEffect(true) {
                        // LaunchedEffect(true) runs once each time this block enters composition,
                        // so the 0-to-1 fill over 2000 ms starts on the first frame and
                        // recomposition does not restart it.
                        animatedPath.value = true
                    }

                    // Animated progress passed to the grid items
                    val fillProgress = animateFloatAsState(
                        targetValue = if (animatedPath.value) 1f else 0f,
                        animationSpec = tween(durationMillis = 2000, easing = LinearEasing),
                        finishedListener = { animatedPathBorder.value = true },
                        label = ""
                    )

                    // The Lottie composition is parsed from a raw resource and cached under a
                    // fixed key, so every tile receives the same composition state.
                    val composition = rememberLottieComposition(
                        LottieCompositionSpec.RawRes(R.raw.accicon),
                        cacheKey = "accicon"
                    )

                    // Ten benefits for VIP users. The trial list below is the same minus the last,
                    // ad-free (免除广告) entry, giving nine.
                    val  rightsVipList = listOf(
                        "电竞模式"  to R.mipmap.ic_accing_djms,
                        "专属线路" to R.mipmap.ic_accing_zsxl,
                        "全球节点" to R.mipmap.ic_accing_qqjd,
                        "实时优化" to R.mipmap.ic_accing_ssyh,
                        "智能引擎"  to R.mipmap.ic_accing_znyq,
                        "动态多线"  to R.mipmap.ic_accing_dtdx,
                        "基站特权"  to R.mipmap.ic_accing_jztq,
                        "高速下载"  to R.mipmap.ic_accing_gsxz,
                        "专属客服"  to R.mipmap.ic_accing_zskf,
                        "免除广告"  to R.mipmap.ic_accing_noad
                    )
                    val  rightsTiyanList = listOf(
                        "电竞模式"  to R.mipmap.ic_accing_djms,
                        "专属线路" to R.mipmap.ic_accing_zsxl,
                        "全球节点" to R.mipmap.ic_accing_qqjd,
                        "实时优化" to R.mipmap.ic_accing_ssyh,
                        "智能引擎"  to R.mipmap.ic_accing_znyq,
                        "动态多线"  to R.mipmap.ic_accing_dtdx,
                        "基站特权"  to R.mipmap.ic_accing_jztq,
                        "高速下载"  to R.mipmap.ic_accing_gsxz,
                        "专属客服"  to R.mipmap.ic_accing_zskf,
                    )
                    // Two fixed columns: ten entries fill five rows, while nine leave one tile
                    // alone on the last row.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(32.dp),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(30.dp)
                    ) {
                        // The list is chosen inside the grid content, so a change to isVip swaps
                        // the list on the next pass.
                        val rightsList = if (AkMainViewModel.isVip.value) rightsVipList else rightsTiyanList
                        // Each tile gets the whole list and its index rather than the item. The
                        // value AcceleratingItemContent returns is then called with this item
                        // scope and the index.
                        itemsIndexed(rightsList) { index, _ ->
                            AcceleratingItemContent(
                                rightsList,
                                animatedPathBorder,
                                composition,
                                fillProgress
                            )(this, index)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Emits three canvases with no wrapper, so it relies on the caller's Box to centre and stack them.
 * The sweep maps loading progress 0..1 onto 0..360°, so 0.25 gives 90°. Success gives a full
 * circle and any other state gives 0. Every arc starts at -90°, the top, and runs clockwise.
 */
@Composable
private fun ProgressCircleView(state: AccState) {
    val isLoading = state is AccState.Loading // 是否是loading状态
    val sweepAngle = when (state) {
        is AccState.Loading -> 360f * state.progress
        is AccState.Success -> 360f
        else -> {
            0f
        }
    }

    // A thin 1 dp outer ring on a 164 dp canvas, drawn only while loading or after success.
    Canvas(modifier = Modifier.size(164.dp)) {
        if (state is AccState.Loading || state is AccState.Success) {
            drawArc(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(0xFF00FFEE),
                        Color(0xFF00BFFF)
                    )
                ),
                startAngle = -90f,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(width = 1.dp.toPx())
            )
        }
    }
    // The dark dashed track is drawn in every state, including failure. Its stroke is 18 px wide
    // with 40 px dashes, 10 px gaps and a phase of 3. These sizes are pixels, not dp, so the
    // dashes look different at different screen densities.
    Canvas(modifier = Modifier.size(153.dp)) {
        drawArc(color = Color(0xFF122229),
            startAngle = -90f,
            sweepAngle = 360f,
            useCenter = false,
            style = Stroke(width = 18f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(40f, 10f), 3f))
        )
    }
    if (isLoading || state is AccState.Success){
        // Same stroke and dash pattern as the track but in the gradient, so progress shows as lit
        // segments laid over the dark ones.
        Canvas(modifier = Modifier.size(153.dp)) {
            drawArc(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(0xFF00FFEE),
                        Color(0xFF00BFFF)
                    )
                ),
                startAngle = -90f,
                sweepAngle = sweepAngle,
                useCenter = false,
                style = Stroke(width = 18f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(40f, 10f), 3f))
            )
        }
    }

}

/**
 * Draws two groups of three chevrons pointing inward from the canvas edges and lights them with
 * gradient bands that sweep once per second. Offsets come from the screen width in pixels. The
 * left band starts at 0 and moves right to a third of the width. The right band starts at the full
 * width and moves left to a third. Clamp mode stretches the transparent end colours outward, so
 * any chevron outside a 102 dp band stays invisible.
 */
@Composable
private fun ArrowView() {

    val infiniteTransition = rememberInfiniteTransition()
    val offsetXAnim = infiniteTransition.animateFloat(
        0f,
        ScreenUtils.getScreenWidth().toFloat() / 3,
        infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    // 添加动画效果
    val rightOffsetXAnim = infiniteTransition.animateFloat(
        ScreenUtils.getScreenWidth().toFloat(),
        ScreenUtils.getScreenWidth() / 3F,
        infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        // Each chevron is a triangle arrowWidth / 2 = 11 dp deep that spans y from 11 to 36 dp,
        // with its tip at 25 dp, the canvas middle.
        val arrowWidth = 22.dp.toPx()
        val arrowHeight = 50.dp.toPx()
        val arrowGap = 10.dp.toPx()

        // The left triangles start at x = 20, 41 and 62 dp, one step of arrowWidth / 2 + arrowGap
        // = 21 dp apart, and their tips at 31, 52 and 73 dp point right.
        val path = Path().apply {
            // 左侧的箭头
            moveTo(20.dp.toPx(), arrowWidth / 2F)
            lineTo(20.dp.toPx() + arrowWidth / 2F, arrowHeight / 2F)
            lineTo(20.dp.toPx(), arrowHeight / 2F + arrowWidth / 2F)
            close()

            moveTo(20.dp.toPx() + arrowWidth / 2F + arrowGap, arrowWidth / 2F)
            lineTo(20.dp.toPx() + arrowWidth + arrowGap, (arrowHeight / 2F))
            lineTo(
                20.dp.toPx() + arrowWidth / 2F + arrowGap,
                arrowHeight / 2F + arrowWidth / 2F
            )
            close()

            moveTo(20.dp.toPx() + arrowWidth + 2 * arrowGap, arrowWidth / 2F)
            lineTo(
                20.dp.toPx() + arrowWidth + 2 * arrowGap + arrowWidth / 2F,
                (arrowHeight / 2F)
            )
            lineTo(
                20.dp.toPx() + arrowWidth + 2 * arrowGap,
                arrowHeight / 2F + arrowWidth / 2F
            )
            close()
        }
        // Mirror of the left group, measured back from size.width, with the tips pointing left.
        val rightPath = Path().apply {
            // 右侧的箭头
            moveTo(size.width - 20.dp.toPx(), arrowWidth / 2F)
            lineTo(
                size.width - 20.dp.toPx() - arrowWidth / 2F,
                arrowHeight / 2F
            )
            lineTo(
                size.width - 20.dp.toPx(),
                arrowHeight / 2F + arrowWidth / 2F
            )
            close()

            moveTo(
                size.width - 20.dp.toPx() - arrowWidth / 2F - arrowGap,
                arrowWidth / 2F
            )
            lineTo(
                size.width - 20.dp.toPx() - arrowWidth - arrowGap,
                (arrowHeight / 2F)
            )
            lineTo(
                size.width - 20.dp.toPx() - arrowWidth / 2F - arrowGap,
                arrowHeight / 2F + arrowWidth / 2F
            )
            close()

            moveTo(
                size.width - 20.dp.toPx() - arrowWidth - 2 * arrowGap,
                arrowWidth / 2F
            )
            lineTo(
                size.width - 20.dp.toPx() - arrowWidth - 2 * arrowGap - arrowWidth / 2F,
                (arrowHeight / 2F)
            )
            lineTo(
                size.width - 20.dp.toPx() - arrowWidth - 2 * arrowGap,
                arrowHeight / 2F + arrowWidth / 2F
            )
            close()
        }
        // The band runs from offsetXAnim to 102 dp right of it. Both ends share the same y, so the
        // gradient is purely horizontal.
        drawPath(
            path, Brush.linearGradient(
                listOf(
                    Color(0x00264150),
                    Color(0xAA00E1D4),
                    Color(0xFF00E1D4),
                    Color(0xAA00E1D4),
                    Color(0x00264150)
                ),
                start = Offset(offsetXAnim.value, size.height),
                end = Offset(offsetXAnim.value + 102.dp.toPx(), size.height),
                tileMode = TileMode.Clamp
            ), style = Fill
        )

        // The right band sits 102 dp to the left of its offset, so the band ends at
        // rightOffsetXAnim.
        drawPath(
            rightPath, Brush.linearGradient(
                listOf(
                    Color(0x00264150),
                    Color(0xAA00E1D4),
                    Color(0xFF00E1D4),
                    Color(0xAA00E1D4),
                    Color(0x00264150)
                ),
                start = Offset(rightOffsetXAnim.value - 102.dp.toPx(), size.height),
                end = Offset(rightOffsetXAnim.value, size.height),
                tileMode = TileMode.Clamp
            ), style = Fill
        )
    }
}


/**
 * A disc whose rim glow pulses. greenAlpha swings between 90 and 155 every 1.5 s and feeds the
 * outer gradient stops, while the rotation turns the canvas once every 1.5 s. The caller's
 * modifier sets the size and scale.
 */
@Composable
private fun BreathView(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition()
    // 控制旋转
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )
    // 控制长度
    val length by infiniteTransition.animateFloat(
        initialValue = dp2px(60).toFloat(),
        targetValue = dp2px(121).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )

    // Used as a raw 0–255 colour channel value, not as an alpha.
    val greenAlpha by infiniteTransition.animateFloat(
        initialValue = 90f,
        targetValue = 155f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )
    // Twenty-five stops, spread evenly from centre to edge. The first 15 share one dark colour, so
    // roughly the inner 58% of the radius is flat.
    val colors = mutableListOf<Color>()
    for (i in 0 until 15) {
        colors.add(Color(36, 54, 63))
    }
    // The last ten stops, for itemIndex 100 down to 10, brighten outward. Green and blue are
    // greenAlpha − itemIndex, floored at 54 and 63. At 155 the stops run from (36,55,63) to
    // (36,145,145). At 90 the seven stops from 100 to 40 sit at the floor colour, and the edge
    // reaches only (36,80,80).
    for (itemIndex in 100 downTo 10 step 10) {
        colors.add(Color(
            36,
            if(greenAlpha - itemIndex > 54)(greenAlpha - itemIndex).toInt() else 54,
            if(greenAlpha - itemIndex > 63)(greenAlpha - itemIndex).toInt() else 63
        ))
    }
    // 绘制小球
    Canvas(
        modifier = modifier.rotate(angle)
    ) {
        // The radius is half the canvas width, so the disc fills the box the caller sized.
        drawCircle(
            brush = Brush.radialGradient(
                colors = colors,
                center = center,

            ),
            radius = size.width / 2,
            center = center,
            style = Fill
        )
    }
}

/**
 * Strokes the upper and lower edges of the speed track, each split into a left half and a right
 * half. Short gradient glints run along them from both sides toward the centre once per second.
 * Its radius, height, offset and gap match AccViewBg, so the strokes trace the edge of that fill.
 */
@Composable
private fun AccBorderView() {

    val infiniteTransition = rememberInfiniteTransition()
    // The left band's start moves from 0 to half the screen width in pixels, while the right
    // band's end moves from the full width down to half. The two meet in the middle at the end of
    // each cycle, then restart.
    val offsetXAnim = infiniteTransition.animateFloat(
        0f,
        ScreenUtils.getScreenWidth().toFloat() / 2,
        infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    // 添加动画效果
    val rightOffsetXAnim = infiniteTransition.animateFloat(
        ScreenUtils.getScreenWidth().toFloat(),
        ScreenUtils.getScreenWidth() / 2F,
        infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    Canvas(
        modifier = Modifier
            .height(182.dp)
            .fillMaxWidth()
    ) {
        val rightRoadPath = Path()
        val leftRoadPath = Path()
        val rightborderPath = Path()
        val leftborderPath = Path()
        // 速度视图宽度
        val viewWidth = size.width
        // 轨道半径
        val roadRadius = 90.dp.toPx()
        // 轨道高度
        val roadHeight = 50.dp.toPx()
        // 轨道偏移
        val roadTop = 64.dp.toPx()
        // 轨道拐角间隔
        val gap = 24.dp.toPx()

        // Dark, bright, dark across a 32 dp band. With clamp the dark end colour covers the rest
        // of the path, so only the moving glint stands out.
        val roadColors =
            listOf(Color(0xFF264150), Color(0xFF00E1D4), Color(0xFF264150))
        val leftTransplateAnim: Brush = Brush.linearGradient(
            roadColors,
            start = Offset(offsetXAnim.value, size.height),
            end = Offset(offsetXAnim.value + 32.dp.toPx(), size.height),
            tileMode = TileMode.Clamp
        )
        // 右侧动画
        val rightTransplateAnim: Brush = Brush.linearGradient(
            roadColors,
            start = Offset(rightOffsetXAnim.value - 32.dp.toPx(), size.height),
            end = Offset(rightOffsetXAnim.value, size.height),
            tileMode = TileMode.Clamp
        )


        // Left half: the path runs flat at y = 64 dp from x = 0 to 90 dp. A cubic whose control
        // points both sit at x = 114 dp then rises to the peak at (width / 2, 0). The lower edge
        // starts 50 dp lower and curves down to 64 + 50 + 64 = 178 dp, inside the 182 dp canvas.
        leftRoadPath.moveTo(0F, roadTop)
        leftborderPath.moveTo(0F, roadTop + roadHeight)
        // 经过横向直线到(roadRadius, roadTop)
        leftRoadPath.lineTo(roadRadius, roadTop)
        leftborderPath.lineTo(roadRadius, roadTop + roadHeight)
        // 经过一段弧线到(viewWidth / 2, 0F)
        leftRoadPath.cubicTo(
            gap + roadRadius,
            roadTop,
            gap + roadRadius,
            0F,
            viewWidth / 2,
            0F
        )
        leftborderPath.cubicTo(
            gap + roadRadius,
            roadTop + roadHeight,
            gap + roadRadius,
            roadTop + roadHeight + roadTop,
            viewWidth / 2,
            roadTop + roadHeight + roadTop
        )

        // The right half starts at the centre peak and mirrors the left, ending flat at the right
        // edge, so the halves meet at width / 2.
        rightRoadPath.moveTo(viewWidth / 2, 0F)
        rightborderPath.moveTo(viewWidth / 2, roadTop + roadHeight + roadTop)
        // 经过一段弧线到(viewWidth - roadRadius, roadTop)
        rightRoadPath.cubicTo(
            viewWidth - gap - roadRadius,
            0F,
            viewWidth - gap - roadRadius,
            roadTop,
            viewWidth - roadRadius,
            roadTop
        )
        rightborderPath.cubicTo(
            viewWidth - gap - roadRadius,
            roadTop + roadHeight + roadTop,
            viewWidth - gap - roadRadius,
            roadTop + roadHeight,
            viewWidth - roadRadius,
            roadTop + roadHeight
        )
        rightRoadPath.lineTo(size.width, roadTop)
        rightborderPath.lineTo(size.width, roadTop + roadHeight)

        // Left paths take the left band and right paths the right band. All four strokes use
        // dp2px(2) as their width.
        drawPath(
            leftRoadPath,
            leftTransplateAnim,
            style = Stroke(dp2px(2).toFloat())
        )
        drawPath(
            leftborderPath,
            leftTransplateAnim,
            style = Stroke(dp2px(2).toFloat())
        )
        drawPath(
            rightRoadPath,
            rightTransplateAnim,
            style = Stroke(dp2px(2).toFloat())
        )
        drawPath(
            rightborderPath,
            rightTransplateAnim, style = Stroke(dp2px(2).toFloat())
        )
    }
}

/**
 * Fills the body of the speed track under the animated edges: a flat band 50 dp tall at y = 64 dp
 * that swells into a hump above and below the centre. The geometry matches AccBorderView.
 */
@Composable
private fun AccViewBg() {
    Canvas(
        modifier = Modifier
            .height(182.dp)
            .fillMaxWidth()
    ) {
        val path = Path()
        // 速度视图宽度
        val viewWidth = size.width
        // 轨道半径
        val roadRadius = 90.dp.toPx()
        // 轨道高度
        val roadHeight = 50.dp.toPx()
        // 轨道偏移
        val roadTop = 64.dp.toPx()
        // 轨道拐角间隔
        val gap = 24.dp.toPx()
        val roadColors =
            listOf(
                Color(0x001D2F37),
                Color(0x801D2F37),
                Color(0xFF1D2F37),
                Color(0x801D2F37),
                Color(0x001D2F37)
            )
        // The brush spans the full canvas width, transparent at both ends and fully opaque at the
        // centre, so the track fades toward the sides.
        val roadBrush = Brush.linearGradient(
            roadColors,
            start = Offset(0.0f, size.height),
            end = Offset(size.width, size.height),
            tileMode = TileMode.Clamp
        )

        // The upper outline is left open at the right edge. Filling closes it with a straight line
        // back along y = 64 dp, which fills only the upper hump. The lower outline, closed the
        // same way, fills the hump below y = 114 dp.
        path.moveTo(0F, roadTop)
        // 经过横向直线到(roadRadius, roadTop)
        path.lineTo(roadRadius, roadTop)
        // 经过一段弧线到(viewWidth / 2, 0F)
        path.cubicTo(gap + roadRadius, roadTop, gap + roadRadius, 0F, viewWidth / 2, 0F)
        // 经过弧线到(viewWidth - roadRadius, roadTop)
        path.cubicTo(
            viewWidth - gap - roadRadius,
            0F,
            viewWidth - gap - roadRadius,
            roadTop,
            viewWidth - roadRadius,
            roadTop
        )
        // 经过横向直线到(viewWidth, roadTop)
        path.lineTo(size.width, roadTop)

        // 移动到下方轨道起点(0F, roadTop + roadHeight)
        path.moveTo(0F, roadTop + roadHeight)
        // 经过横向直线到(roadRadius, roadTop + roadHeight)
        path.lineTo(roadRadius, roadTop + roadHeight)
        // 经过一段弧线到(viewWidth / 2, roadTop + roadHeight + roadTop)
        path.cubicTo(
            roadRadius + gap,
            roadTop + roadHeight,
            0 + gap + roadRadius,
            roadHeight + 2 * roadTop,
            viewWidth / 2,
            roadTop + roadHeight + roadTop
        )
        // 经过一段弧线到(viewWidth - roadRadius, roadTop + roadHeight)
        path.cubicTo(
            viewWidth - gap - roadRadius,
            roadTop + roadHeight + roadTop,
            viewWidth - gap - roadRadius,
            roadTop + roadHeight,
            viewWidth - roadRadius,
            roadTop + roadHeight
        )
        // 经过横向直线到(viewWidth, roadTop + roadHeight)

        path.lineTo(size.width, roadTop + roadHeight)
        // 闭合路径，填充
        path.close()
        // The two humps leave the band between y = 64 and 114 dp empty. The rect below paints that
        // band with the same brush, joining all three into one shape.
        drawPath(
            path,
            roadBrush, style = Fill
        )
        drawRect(
            roadBrush,
            topLeft = Offset(0F, roadTop),
            size = Size(size.width, 50.dp.toPx())
        )
    }
}
