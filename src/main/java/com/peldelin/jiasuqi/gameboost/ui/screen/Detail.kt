/*
 * Renders the game detail screen: on entry it stores the requested id in the file-level lastID,
 * clears the shared gameDetailStateData flow when that id changed, and asks the two view models to
 * load the detail and the translation-ball support for it. The layout reads two sources at once:
 * gameDetailStateData, a file-level flow, and the view model's gameDetailStateDataV2 flow. A
 * vertical scroll column shows cover, header, tool pager, version block, tags, screenshots,
 * description, report box and related games, with a top bar and a bottom accelerate bar drawn over
 * it. Tapping a screenshot sets the file-level showBigImageStatus flag and scrolls a PagerState
 * shared with BigImagePagerView, which GameDetail then draws full screen until a tap or leaving
 * the screen clears the flag. Tools are chunked into pages of four, and both pagers draw their
 * page dots on a Canvas with the same centring formula.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import kotlinx.coroutines.launch
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp
import com.peldelin.jiasuqi.gameboost.ui.AppBar2
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.blankj.utilcode.util.ConvertUtils
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.pointerInput
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2

/**
 * Game detail screen for one game id; it loads on first composition and recomposes whenever either
 * detail flow or the scroll position changes.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun GameDetail(gameId: Int) {
    // Supplies getGameDetail, the V2 detail flow and the shared view model instance used by the
    // screenshot items.
    val model = viewModel<AkMainViewModel>()
    // Answers whether the game supports the translation ball; gameDetailTagItems reads its
    // isSupportTrans state to add the extra tag.
    val accViewModel = viewModel<AccViewModel>()
    // Unlike the V2 data, this value comes from a file-level flow, so it survives leaving the
    // screen and is shown again on the next entry unless the id changes.
    val data = gameDetailStateData.collectAsState().value
    val gameDetailDataV2 = model.gameDetailStateDataV2.collectAsState().value
    // One pager state is shared by the screenshot row and the big-image viewer, so a tap on
    // screenshot i scrolls it to page i before the viewer is shown.
    val pagerState = rememberPagerState()
    // Scrolling a pager is a suspend call, so screenshot clicks launch it in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, this runs once each time the screen enters composition, not again if gameId
    // changes while it stays composed.
    LaunchedEffect(Unit) {
        // lastID outlives the screen. Opening game 5, going back and opening 5 again keeps the old
        // result visible while reloading; opening 7 after 5 first sets the flow to null so 5's
        // data never shows under 7.
        if (lastID != gameId){
            lastID = gameId
            gameDetailStateData.value = null //要清空一下 否则load时候会加载旧值
        }
        // By this point lastID always equals gameId, so both requests use the current game.
        accViewModel.checkIsSupportTransBall(lastID)
        model.getGameDetail(lastID)
    }

    // The viewer flag is process-wide, so it is cleared when this screen leaves composition.
    DisposableEffect(Unit) {
        onDispose { showBigImageStatus.value = false }
    }

    // The same scroll state drives the column below and the top bar colour and strip further down.
    val scrollState = rememberScrollState()

    // The bar height is converted to pixels because scrollState.value is in pixels; at density 3
    // the 190 dp give 570 px.
    val topBarHeightDP = 190.dp
    val topBarHeight = with(LocalDensity.current) { topBarHeightDP.toPx() }

    // Top bar color follows the scroll position
    var alpha = try {
        // The fraction is scroll over bar height: 285 px of scroll with a 570 px bar gives a
        // colour halfway between transparent and the dark bar colour. If the interpolation throws,
        // the catch falls back to the fully opaque colour.
        lerp(
            Colors.trans,
            Color(0xFF1F2C32),
            scrollState.value / topBarHeight
        )
    }catch (e: Exception){
        Color(0xFF1F2C32)
    }

    // Children of this Box are stacked in order: the scrolling content first, then the top bar
    // column, then the bottom accelerate bar aligned to the bottom, so each later layer draws over
    // the earlier ones.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Colors.chargeTopBlack), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Cover area of fixed 210 dp height holding the cover image, a bottom gradient and an
            // optional banner.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(210.dp), contentAlignment = Alignment.TopStart) {
                // The model falls back to a local mipmap when the V2 data or its cover_url is
                // null; the same image is used while loading and on error.
                AsyncImage(
                    model = gameDetailDataV2?.cover_url ?: R.mipmap.ic_detail_top_default,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(210.dp),
                    placeholder = painterResource(id = R.mipmap.ic_detail_top_default),
                    error = painterResource(id = R.mipmap.ic_detail_top_default),
                    contentScale = ContentScale.Crop
                )

                // The first stop has no alpha byte, so it is fully transparent; the 88 dp gradient
                // runs through 0xCC alpha to opaque, blending the cover's bottom edge into the
                // dark colour used below.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(88.dp)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0x1F2C32),
                                Color(0xCC1F2C32),
                                Color(0xFF1F2C32)
                            )
                        )
                    ))
                // The banner needs a non-null, non-empty activity list; as the last child it is
                // drawn over the gradient at the bottom edge.
                data?.activityList?.let {
                    if (it.isNotEmpty()){
                        TextFlipView(data = it, bgColor = Color(0xE601DAE3), modifier = Modifier.align(Alignment.BottomCenter), shape = RoundedCornerShape(0.dp))
                    }
                }
            }

            // Body of the page with 16 dp side padding; every section below lives in this column.
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    //游戏图标 游戏名 游戏评分
                    Row(
                        modifier = Modifier.padding(top = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon reads the first source only; until that data arrives the model
                        // is null and the placeholder shows.
                        AsyncImage(
                            model = data?.game_info?.game_icon,
                            contentDescription = "",
                            modifier = Modifier
                                .size(60.dp)
                                .clip(RoundedCornerShape(12.dp)),
                            placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
                        )
                        Column() {
                            // The name has a fixed 134 dp width and at most two lines, ending in
                            // an ellipsis when longer.
                            Text(
                                text = data?.game_info?.game_name ?: "",
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .width(134.dp),
                                color = Colors.white,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                            )
                            // The developer line appears only when company is non-null and
                            // non-empty; the label is prefixed by plain string concatenation.
                            gameDetailDataV2?.company?.let {
                                if (it.isNotEmpty()){
                                    Text(
                                        text = "开发商：" + it,
                                        modifier = Modifier
                                            .padding(start = 8.dp, top = 4.dp)
                                            .width(200.dp),
                                        color = Colors.white50,
                                        fontSize = 13.sp
                                    )
                                }
                            }
                        }
                        // The weighted spacer takes all free width, pushing the rating badge to
                        // the right edge of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        // The badge waits for the V2 data. star > 0 picks a 59x42 dp badge with
                        // the star background (appointment variant when is_appointment is true);
                        // any other value picks a 65x48 dp badge with the no-star background.
                        gameDetailDataV2?.let {
                            Box(modifier = Modifier.size(if (it.star>0) 59.dp else 65.dp,if (it.star>0) 42.dp else 48.dp), contentAlignment = Alignment.Center) {
                                Image(
                                    modifier = Modifier.fillMaxSize(),
                                    painter = painterResource(
                                        id = if (it.star > 0) {
                                            if (data?.game_info?.is_appointment == true) R.mipmap.ic_game_detail_yuyue_star_bg else R.mipmap.ic_detail_start_bg
                                        } else {
                                            R.mipmap.ic_game_detail_no_star
                                        }
                                    ),
                                    contentDescription = "",
                                    contentScale = ContentScale.FillBounds
                                )
                                // A rating shifts the row 2 dp left; only exactly 0.0 counts as no
                                // rating here, so a negative star gets the no-star background
                                // above but still shows its number in this row.
                                Row(modifier = Modifier.offset(x = if (it.star == 0.0) 0.dp else (-2).dp, y = 0.dp), verticalAlignment = Alignment.CenterVertically) {
                                    if (it.star != 0.0){
                                        Image(
                                            painter = painterResource(
                                                id = if (data?.game_info?.is_appointment == true) R.mipmap.ic_star_yuyue else R.mipmap.ic_detail_star
                                            ),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .padding(end = 2.dp)
                                                .size(18.dp)
                                        )
                                        // Colour trace: appointment games always use orange;
                                        // otherwise 4.5 shows yellow and -1.0 shows orange.
                                        Text(
                                            text = it.star.toString(),
                                            color = if (data?.game_info?.is_appointment == true) Color(0xFFFF8D69) else {
                                                if (it.star>0)Color(0xFFFFCD1C) else {
                                                    Color(0xFFFF8D69)
                                                }
                                            },
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }else{
                                        // Shown only when star is exactly 0.0, in place of the
                                        // star icon and number.
                                        Text(
                                            text = "暂无评分",
                                            color = Colors.text_gray,
                                            fontSize = 13.sp
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // The tool pager needs a non-empty toolData list; the game info is passed
                    // along so each tool click knows which game it belongs to.
                    data?.toolData?.let {
                        if (it.isNotEmpty()){
                            Box(
                                modifier = Modifier
                                    .padding(top = 24.dp)
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                AccResultToolPagerView(
                                    toolList = it,
                                    gameData = data?.game_info
                                )
                            }
                        }
                    }
                }

                //最新更新 下载地址为空 或者 不支持下载的机型 则不显示
                if (data?.game_info?.game_version?.download_url.isNullOrEmpty() || !MainActivity.supportDownload.value){

                }else{
                    // Heading row: the weighted spacer pushes the prompt text and the clickable
                    // action to the right edge.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(top = 24.dp)
                    ) {
                        Text(
                            text = "最新更新",
                            color = Colors.white,
                            fontSize = 17.sp,
                            style = TextStyle(fontWeight = FontWeight.Bold)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = "不是最新版？ ",
                            modifier = Modifier,
                            color = Color(0xFF888F98),
                            fontSize = 13.sp
                        )
                        Text(
                            text = "催更",
                            modifier = Modifier.clickable {
                                // reminderUpdateGame is keyed by name, so the first tap for a game
                                // sends the event and records it and later taps only toast; with a
                                // null name no event is sent but the toast still shows.
                                data?.game_info?.game_name?.let {
                                    if (!reminderUpdateGame.contains(it)){
                                        addBuriedPointEventV2("reminderUpdateGame",it)
                                        reminderUpdateGame.add(it)
                                    }
                                }
                                "已收到催更～".toast()
                            },
                            color = Color(0xFF08F1EF),
                            fontSize = 13.sp
                        )
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(top = 13.dp),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_game_detail_updateinfo_1),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            text = "最新版：",
                            color = Colors.text_gray50,
                            fontSize = 13.sp
                        )

                        // toString on a null version_name yields the text "null" rather than an
                        // empty string.
                        Text(
                            text = data?.game_info?.game_version?.version_name.toString(),
                            color = Colors.text_gray,
                            fontSize = 13.sp
                        )
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(vertical = 9.dp),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_game_detail_updateinfo_2),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            text = "文件大小：",
                            modifier = Modifier,
                            color = Colors.text_gray50,
                            fontSize = 13.sp
                        )
                        // A missing file size is treated as 0 bytes; the second argument asks the
                        // utility for two decimal places.
                        Text(
                            text = ConvertUtils.byte2FitMemorySize(
                                data?.game_info?.game_version?.file_size ?: 0L,
                                2
                            ),
                            color = Colors.text_gray,
                            fontSize = 13.sp
                        )
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_game_detail_updateinfo_3),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp)
                        )
                        Text(
                            text = "更新时间：",
                            modifier = Modifier,
                            color = Colors.text_gray50,
                            fontSize = 13.sp
                        )
                        // A missing update time leaves the value empty rather than showing a
                        // placeholder.
                        Text(
                            text = data?.game_info?.game_version?.update_time ?: "",
                            color = Colors.text_gray,
                            fontSize = 13.sp
                        )
                    }
                }

                //游戏介绍
                gameDetailDataV2?.let {
                    // The intro heading and tag row need the V2 data; without it this whole block
                    // is skipped.
                    Text(
                        text = "游戏介绍",
                        modifier = Modifier.padding(top = 33.dp),
                        color = Colors.white,
                        fontSize = 17.sp,
                        style = TextStyle(fontWeight = FontWeight.Bold)
                    )

                    // Tags are added as lazy items by gameDetailTagItems, which can put an extra
                    // translation tag first.
                    LazyRow(modifier = Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        gameDetailTagItems(it, accViewModel)
                    }
                }

                // This row is always composed; with null V2 data or no screenshots
                // gameDetailScreenshotItems adds no items and the row stays empty.
                LazyRow(modifier = Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    gameDetailScreenshotItems(gameDetailDataV2, model, scope, pagerState)
                }

                // Remembered per composition, so the description starts collapsed again each time
                // the screen is entered.
                val showMore = remember { mutableStateOf(false) }

                //描述
                Box(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                        // The placeholder image and text appear only when both sources lack a
                        // description.
                        if (gameDetailDataV2?.description.isNullOrEmpty() && data?.game_detail?.game_desc.isNullOrEmpty()){
                            Image(
                                painter = painterResource(id = R.mipmap.ic_game_detail_no_desc),
                                contentDescription = "",
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(top = 46.dp)
                                    .size(96.dp),
                                contentScale = ContentScale.Fit
                            )
                            Text(text = "努力编辑中，请稍等~", modifier = Modifier
                                .padding(top = 9.dp, bottom = 40.dp)
                                .align(Alignment.CenterHorizontally), color = Color(0xFF888F98), fontSize = 13.sp)
                        }else{
                            // Text trace: V2 description "abc" gives "abc"; an empty V2
                            // description or a null one falls back to game_desc; both missing give
                            // "". Collapsed it allows 15 lines, expanded 999.
                            Text(
                                text = gameDetailDataV2?.description?.ifEmpty {
                                    data?.game_detail?.game_desc
                                } ?: data?.game_detail?.game_desc ?: "",
                                modifier = Modifier,
                                lineHeight = 19.5.sp,
                                maxLines = if (showMore.value) 999 else 15,
                                style = TextStyle(color = Color(0xFF9CAEB0), fontSize = 13.sp)
                            )
                            // Once tapped, showMore becomes true and this link disappears, so the
                            // text can only go from collapsed to expanded while the screen stays
                            // composed.
                            if (!showMore.value){
                                Text(
                                    "更多",
                                    modifier = Modifier
                                        .padding(top = 4.dp)
                                        .clickable {
                                            showMore.value = !showMore.value
                                        },
                                    style = TextStyle(color = Color(0xFF08F1EF), fontSize = 15.sp)
                                )
                            }
                        }
                    }
                }

                //游戏反馈
                val annotatedText = buildAnnotatedString {
                    // pushStringAnnotation and pop bracket only the blue link text, so
                    // getStringAnnotations finds the annotation only for tap offsets inside that
                    // span.
                    append("若该游戏触犯了您的合法权益或违反当地法规，请")
                    pushStringAnnotation( // 将需要标记的文本加入到DSL结构中
                        tag = "tag",
                        annotation = yunshuBaseUrl + "3254"
                    )
                    withStyle(SpanStyle(color = Colors.textColorBlue)) {
                        append("举报游戏")
                    }
                    pop() // 调用pop结束一个范围标记
                    append("，我们将尽快处理。")
                }

                // The report box needs the V2 data, like the other lower sections.
                if (gameDetailDataV2!=null)
                    Box(modifier = Modifier
                        .padding(top = 16.dp)
                        .background(Color(0xFF2A3941), RoundedCornerShape(6.dp))
                        .padding(top = 11.dp, bottom = 11.dp, start = 15.dp, end = 15.dp), contentAlignment = Alignment.TopStart) {
                        // onClick gets a character offset and asks for annotations covering it;
                        // taps outside the link find none. The annotation value is only checked
                        // for being non-empty, and startHelperPage is called without it.
                        ClickableText(
                            text = annotatedText,
                            style = TextStyle(
                                color = Colors.white50,
                                fontSize = 13.sp,
                                lineHeight = 19.sp
                            ),
                            onClick = {
                                "offset ： $it".logD()
                                annotatedText.getStringAnnotations(start = it, end = it).firstOrNull()?.let {
                                    if (it.item.isNotEmpty()){
                                        CustomerServiceHelper.startHelperPage()
                                    }
                                }
                            }
                        )
                    }

                // Fixed gap between the report box and the related games section.
                Spacer(modifier = Modifier.height(16.dp))

                //推荐游戏
                gameDetailDataV2?.related_games?.let {
                    if (it.isNotEmpty()){
                        // The nav controller is read from the composition local here, once, and
                        // handed to each related game item.
                        val navController = LocalNavController.current
                        Text(
                            text = "推荐游戏",
                            modifier = Modifier.padding(top = 16.dp),
                            color = Colors.white,
                            fontSize = 17.sp,
                            style = TextStyle(fontWeight = FontWeight.Bold)
                        )

                        val tempList = it

                        // itemsIndexed only supplies the index; GameDetailItemContent is given the
                        // whole list and its result is invoked with that index.
                        LazyRow(modifier = Modifier.padding(top = 23.dp), horizontalArrangement = Arrangement.spacedBy(28.dp)){
                            itemsIndexed(tempList) { index, _ ->
                                GameDetailItemContent(tempList, navController).run { invoke(index) }
                            }
                        }
                    }
                }

                // Gives the end of the scroll room beneath the last section, since the 190 dp
                // bottom bar is drawn over this column.
                Spacer(modifier = Modifier.height(160.dp))
            }
        }

        // The top bar layer sits outside the scroll column, so it stays fixed while the content
        // moves under it.
        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            // The interpolated colour is passed as the bar colour; the actions receive the scroll
            // state, threshold and first-source data.
            AppBar2("", alpha) {
                GameDetailAppBarActions(scrollState, topBarHeight, data).run { invoke() }
            }

            // Once the scroll passes the bar height (570 px at density 3), a 20 dp strip appears
            // under the bar; below that value nothing is added.
            if (scrollState.value > topBarHeight){
                Spacer(modifier = Modifier
                    .height(20.dp)
                    .fillMaxWidth()
                    .background(Colors.gameDetailTopBg2))
            }
        }

        // The bottom bar waits for the first source to load, so it is absent while
        // gameDetailStateData is null.
        data?.let {
            //底部加速栏
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(190.dp)
                .background(Colors.gameDetailBottomBg)
                .align(Alignment.BottomCenter), contentAlignment = Alignment.Center){
                // The server label shows only with two or more servers: servers named A and B give
                // the prefix followed by "A,B"; one server or none shows nothing.
                val serverList = data.game_info?.servers
                if ((serverList?.size ?: 0) > 1){
                    Text(
                        text = "支持加速"+ serverList?.map { it.zh_name }?.joinToString(","),
                        modifier = Modifier
                            .padding(top = 67.dp)
                            .align(Alignment.TopCenter),
                        color = Color(0xFF08F1EF),
                        fontSize = 13.sp
                    )
                }

                // The first source's game info is handed to the accelerate button, placed 46 dp
                // above the bar's bottom edge.
                AccBtnCommon(
                    data.game_info,
                    Modifier
                        .padding(bottom = 46.dp)
                        .align(Alignment.BottomCenter),
                    50.dp,
                    343.dp,
                    true,
                    extraText = "游戏详情"
                )
            }

        }

    }

    // Composed after the root Box, the viewer draws over the whole screen. The !! requires a
    // non-null screenshot list, which holds when a screenshot tap set the flag, since those items
    // exist only for a non-null list.
    if (showBigImageStatus.value)
        BigImagePagerView(gameDetailDataV2?.screenshot!!, pagerState, showBigImageStatus)
}

/**
 * File-level detail state shared across compositions; GameDetail reads it and nulls it when the id
 * changes.
 */
val gameDetailStateData = MutableStateFlow<GameDetailResp?>(null)
/**
 * Starting at -1 makes the first opened game id count as a change and clear the flow.
 */
var lastID = -1

/**
 * The set lives in memory for the process and is keyed by game name, so two games with the same
 * name share one entry.
 */
val reminderUpdateGame = mutableSetOf<String>()  //记录已催更的游戏 每个游戏只埋点一次
/**
 * Process-wide viewer flag: screenshot taps set it, taps in the viewer and leaving the screen
 * clear it, and GameDetail shows the viewer while it is true.
 */
val showBigImageStatus = mutableStateOf(false)

/**
 * Adds one lazy item per tag; the list is copied first so inserting the extra tag leaves the V2
 * data untouched.
 */
private fun LazyListScope.gameDetailTagItems(
    v: GameDetailDataV2?,
    accViewModel: AccViewModel,
) {
    // A null detail or null tag list gives an empty list, so only the translation tag can appear.
    val tags = v?.tags?.toMutableList() ?: mutableListOf()
    // Trace: tags [A, B] with support give [translation tag, A, B]; without support the row shows
    // A and B only.
    if (accViewModel.isSupportTrans.value) {
        tags.add(0, "支持翻译球")
    }
    tags.forEach {
        item {
            GameDetailTagContent(it)
        }
    }
}

/**
 * Adds one lazy item per screenshot and passes its index, so a tap can open the viewer on that
 * exact page; null data adds nothing.
 */
private fun LazyListScope.gameDetailScreenshotItems(
    v: GameDetailDataV2?,
    viewModel: AkMainViewModel,
    coroutineScope: CoroutineScope,
    bigImgPagerState: PagerState,
) {
    v?.screenshot?.forEachIndexed { i,screenshot ->
        item {
            GameDetailScreenshotContent(screenshot,viewModel,coroutineScope,bigImgPagerState,i)
        }
    }
}

/**
 * Full-screen black viewer over the image list; a tap on the background or on any image closes it
 * by clearing the flag. An empty list composes nothing.
 */
@Composable
fun BigImagePagerView(
    imgList: List<String>,
    pagerState: PagerState,
    showBigImageStatus: MutableState<Boolean>
) {
    if (imgList.isNotEmpty()) {
        // Set by the gesture handler on each full release to whether the page changed since the
        // press.
        val executeChangePage = remember { mutableStateOf(false) }
        // Page index tracked by the pointer handler; recreated on every composition
        val currentPageIndex = Ref.IntRef()
        // The clickable covers the whole box, so any tap outside the images also closes the
        // viewer.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    showBigImageStatus.value = false
                }
                .background(Color(0f, 0f, 0f, 1f)),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The pager's page count is the list size, and the shared state decides which page
                // opens first.
                HorizontalPager(
                    count = imgList.size,
                    modifier = Modifier
                        .fillMaxWidth()
                        .pointerInput(pagerState.currentPage) {
                            awaitPointerEventScope {
                                BigImagePagerGesture(currentPageIndex, pagerState, executeChangePage)
                            }
                        },
                    state = pagerState,

                    ) { page ->
                    AsyncImage(model = imgList[page], contentDescription = "", modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            showBigImageStatus.value = false
                        })
                }
                // Dots appear only with two or more images; drawCircle repeats the same check.
                if (imgList.size > 1) {
                    Canvas(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                    ) {
                        // pageCount comes from the pager state, which equals the list size passed
                        // as count.
                        drawCircle(pagerState.pageCount, pagerState.currentPage)
                    }
                }
            }
        }
    }
}

// Draws the page indicator dots, centred horizontally, with the current page highlighted.
private fun DrawScope.drawCircle(
    pageCount: Int,
    currentPage: Int
) {
    // All branches reduce to x = width/2 + 16 dp * (index - centerOffset), plus 8 dp for even
    // counts, with y = 0. Three pages: width/2 - 16, width/2, width/2 + 16. Four pages: width/2 -
    // 24, - 8, + 8, + 24, so the dots stay centred.
    if (pageCount > 1) {
        // Index of the middle dot; for four pages it is 2, for three it is 1.
        val centerOffset = pageCount / 2
        // Even counts have no middle dot, so every dot shifts 8 dp right, half of the 16 dp
        // spacing, to stay symmetric.
        val isEven = pageCount % 2 == 0
        (0 until pageCount).forEachIndexed { index, _ ->
            if (index < centerOffset) {
                // Dots left of the middle; the current page uses the lighter colour, all others
                // the darker one.
                drawCircle(
                    radius = 4.dp.toPx(),
                    color = if (currentPage == index) Color(0xFF778E9A) else Color(0xFF3F5B6A),
                    center = Offset(
                        x = size.width / 2 - 16.dp.toPx() * (centerOffset - index) + if (isEven) {
                            8.dp.toPx()
                        } else {
                            0f
                        },
                        0f,
                    )
                )
            } else if (index == centerOffset) {
                // The middle dot; for odd counts it sits exactly at the centre.
                drawCircle(
                    radius = 4.dp.toPx(),
                    color = if (currentPage == index) Color(0xFF778E9A) else Color(0xFF3F5B6A),
                    center = Offset(
                        x = size.width / 2 + if (isEven) {
                            8.dp.toPx()
                        } else {
                            0f
                        },
                        0f,
                    )
                )
            } else {
                // Dots right of the middle, mirroring the left branch.
                drawCircle(
                    radius = 4.dp.toPx(),
                    color = if (currentPage == index) Color(0xFF778E9A) else Color(0xFF3F5B6A),
                    center = Offset(
                        x = size.width / 2 + 16.dp.toPx() * (index - centerOffset) + if (isEven) {
                            8.dp.toPx()
                        } else {
                            0f
                        },
                        0f,
                    )
                )
            }
        }
    }
}

/**
 * Splits the tools into pages of four: ten tools give pages of 4, 4 and 2. With an empty list
 * nothing is composed; with two or more pages dots are drawn below the pager.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun BoxScope.AccResultToolPagerView(toolList: List<ToolDataV2>, gameData: ServerData?) {
    val itemList = toolList.chunked(4)
    if (itemList.isNotEmpty()){
        val gallaryPagerState = rememberPagerState()
        // True while a pointer is pressed on the pager, reset when all pointers lift.
        var executeChangePage by remember { mutableStateOf(false) }
        // Plain local, reset to 0 on every recomposition; the handler overwrites it with the
        // current page when it starts.
        var currentPageIndex = 0
        // The bottom padding shrinks from 24 to 13 dp when a dot row follows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(Color(0xFF374F5B), Color(0xFF304148))),
                    RoundedCornerShape(12.dp)
                )
                .padding(top = 24.dp, bottom = if (itemList.size > 1) 13.dp else 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HorizontalPager(
                count = itemList.size,
                state = gallaryPagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .pointerInput(gallaryPagerState.currentPage) {
                        // Keyed on the current page, so a page change restarts this block and
                        // records the new page.
                        awaitPointerEventScope {
                            currentPageIndex = gallaryPagerState.currentPage
                            // The loop runs until an event with no pressed pointer, then clears
                            // the flag, so it covers one press-to-release gesture.
                            do {
                                val event = awaitPointerEvent()
                                if (event.changes.any { it.pressed } && !executeChangePage) {
                                    executeChangePage = true
                                }
                            } while (event.changes.any { it.pressed })
                            executeChangePage = false
                        }
                    }
            ) { page ->
                toolPageItem(itemList[page], gameData)
            }
            // Same condition as the check inside toolDrawCircle; one page shows no dots.
            if ((itemList.size > 1)) {
                Canvas(
                    Modifier
                        .padding(top = 13.dp)
                        .fillMaxWidth()
                ) {
                    toolDrawCircle(gallaryPagerState.pageCount, gallaryPagerState.currentPage)
                }
            }

        }
    }
}

// Draws the page indicator dots of the tool pager, centred horizontally, with the current page highlighted.
private fun DrawScope.toolDrawCircle(
    pageCount: Int,
    currentPage: Int
) {
    // Same placement as drawCircle: two pages give centerOffset 1 and an even count, so the dots
    // land at width/2 - 8 dp and width/2 + 8 dp.
    if (pageCount > 1) {
        val centerOffset = pageCount / 2
        val isEven = pageCount % 2 == 0
        (0 until pageCount).forEachIndexed { index, _ ->
            if (index < centerOffset) {
                drawCircle(
                    radius = 4.dp.toPx(),
                    color = if (currentPage == index) Color(0xFF778E9A) else Color(0xFF3F5B6A),
                    center = Offset(
                        x = size.width / 2 - 16.dp.toPx() * (centerOffset - index) + if (isEven) {
                            8.dp.toPx()
                        } else {
                            0f
                        },
                        0f,
                    )
                )
            } else if (index == centerOffset) {
                drawCircle(
                    radius = 4.dp.toPx(),
                    color = if (currentPage == index) Color(0xFF778E9A) else Color(0xFF3F5B6A),
                    center = Offset(
                        x = size.width / 2 + if (isEven) {
                            8.dp.toPx()
                        } else {
                            0f
                        },
                        0f,
                    )
                )
            } else {
                drawCircle(
                    radius = 4.dp.toPx(),
                    color = if (currentPage == index) Color(0xFF778E9A) else Color(0xFF3F5B6A),
                    center = Offset(
                        x = size.width / 2 + 16.dp.toPx() * (index - centerOffset) + if (isEven) {
                            8.dp.toPx()
                        } else {
                            0f
                        },
                        0f,
                    )
                )
            }
        }
    }
}

/**
 * One page of the tool pager: up to four 60 dp items spaced 25 dp, 315 dp in total when full.
 */
@Composable
private fun toolPageItem(toolList: List<ToolDataV2>, data: ServerData?) {
    // Read here once and passed to each item so their clicks can navigate.
    val navController = LocalNavController.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(25.dp),
        verticalAlignment = Alignment.Top
    ) {
        toolList.forEach {
            RowItem(it, navController, data)
        }
    }
}

/**
 * One tool: icon above a one-line label in a 60 dp column; the click shows no ripple and hands the
 * tool, navigation and game info to gameToolItemClickV2.
 */
@Composable
private fun RowItem(item: ToolDataV2, navController: NavHostController, data: ServerData?) {
    val accViewModel: AccViewModel = viewModel()
    val viewScope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .width(60.dp)
            .clickable(interactionSource = interactionSource, indication = null) {
                gameToolItemClickV2(item, navController, data)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon_list value is used directly as the image model; the default game icon shows
        // while loading.
        AsyncImage(
            model = item.icon_list,
            contentDescription = "",
            modifier = Modifier.size(32.dp),
            placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
        )
        // The label is centred and cut with an ellipsis to one line within the 60 dp width.
        Text(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth(),
            // Tool types 7, 1 and 2 show their title, all others their tool name
            text = "${
                if (item.tool_type == 7 || item.tool_type == 1 || item.tool_type == 2) {
                    item.title
                } else {
                    item.tool_name
                }
            }",
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(color = Colors.text_gray, fontSize = 13.sp)
        )
    }
}

/**
 * One tag of the game, as a small rounded label.
 */
@Composable
private fun GameDetailTagContent(tag: String) {
    // The 50 dp corner radius is larger than half the label height, which makes both ends fully
    // round.
    Text(
        text = tag,
        modifier = Modifier
            .background(Colors.black2c3c44, RoundedCornerShape(50.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = Colors.text_gray,
        fontSize = 12.sp
    )
}

/**
 * One screenshot; a tap opens the big-image viewer on this picture.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun GameDetailScreenshotContent(
    screenshot: String,
    viewModel: AkMainViewModel,
    coroutineScope: CoroutineScope,
    bigImgPagerState: PagerState,
    index: Int
) {
    // Fixed 180 dp height with FillHeight scaling, so each screenshot keeps its aspect ratio and
    // its width follows the image.
    AsyncImage(
        model = screenshot,
        contentDescription = "",
        modifier = Modifier
            .height(180.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // The flag is set before the scroll is launched; the viewer appears on the next
                // composition using the same pager state, which by then is moving to this index.
                showBigImageStatus.value = true
                coroutineScope.launch { bigImgPagerState.scrollToPage(index) }
            },
        contentScale = ContentScale.FillHeight
    )
}

/**
 * Notes the page under the finger when it goes down, and on release whether the pager has moved
 * to another page.
 */
@OptIn(ExperimentalPagerApi::class)
private suspend fun AwaitPointerEventScope.BigImagePagerGesture(
    currentPageIndex: Ref.IntRef,
    pagerState: PagerState,
    executeChangePage: MutableState<Boolean>
) {
    // Never returns by itself; the coroutine ends when pointerInput restarts on a page change or
    // the viewer leaves composition.
    while (true) {
        // The Initial pass delivers each event here before the pager's own gesture handling sees
        // it.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // Any pointer going down records the page showing at press time.
        if (event.changes.any { it.changedToDown() }) {
            currentPageIndex.element = pagerState.currentPage
        }
        // Only an event where every change is a release counts as the end of the gesture.
        if (event.changes.all { it.changedToUp() }) {
            // Trace: pressed on page 1 and page 2 current at release gives true; released on the
            // same page gives false.
            executeChangePage.value = currentPageIndex.element != pagerState.currentPage
        }
    }
}
