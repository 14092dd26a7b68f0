package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.screen.AccBtnCommon
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.localNavController
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.acClick
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.insets.statusBarsHeight
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
fun GamesList() {
    val navController = localNavController.current
    
    // The pager always opens on page 0, the "热门" tab. The underline and the tab font sizes derive
    // their starting position from this page.
    val pagerState = rememberPagerState(
        initialPage = 0
    )

    Box(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 2.dp),

        contentAlignment = Alignment.TopStart
    ) {
        Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(
                Modifier
                    .statusBarsHeight()
                    .fillMaxWidth())
            Row(Modifier
                .padding(top = 10.dp)
                .wrapContentHeight()
                .fillMaxWidth()
                , horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = "游戏库", fontSize = 20.sp, style = TextStyle(color = Colors.white, fontWeight = FontWeight.Bold))
                Spacer(modifier = Modifier.width(32.dp))
                // weight(1F) makes the search box take all the width left between the title and
                // the optional download icon.
                Box(modifier = Modifier
                    .wrapContentHeight()
                    .weight(1F), contentAlignment = Alignment.TopStart) {
                    var interactionSource = remember { MutableInteractionSource() }
                    Row(modifier = Modifier.fillMaxWidth()
                        .height(30.dp)
                        .background(Colors.bgGray, RoundedCornerShape(50.dp))
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Guests are sent to login, and the click then ends. No search event
                            // is logged and no navigation happens until the user is logged in.
                            if (!UserInfo.isLogin) {
                                navController.startLoginActivity()
                                return@clickable
                            }
                            addSensorsEventV2(
                                "Tabpage_show",
                                pairs = mapOf("pagetype" to "Search", "result" to "1")
                            )
                            // launchSingleTop stops repeated taps from stacking several "search"
                            // destinations on the back stack.
                            navController.navigate("search") {
                                launchSingleTop = true
                            }
                        }
                        , horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text(modifier = Modifier
                            .padding(horizontal = 10.dp, vertical = 0.dp)
                            .weight(1f)
                            , text = "搜索游戏", style = TextStyle(color = Colors.white50, fontSize = 12.sp))
                        Image(
                            painter = painterResource(id = R.mipmap.ic_home_search),
                            contentDescription = "",
                            modifier = Modifier
                                .size(16.dp)
                                .offset(x = (-10).dp),
                            contentScale = ContentScale.Crop
                        )
                    }

                }
                Spacer(modifier = Modifier.width(12.dp))
                // The download entry is shown only while supportDownload is true. When it is
                // false, the search box widens to fill the space.
                if (MainActivity.supportDownload.value){
                    downloadIcon()
                }

            }
            // The tab row and the pager share pagerState. The tab indices 0..3 here must match the
            // pager's page indices below.
            GameListTabTitleView(pagerState)
            // count must equal the number of `when` branches and tabs (4). With user scrolling
            // disabled, a page changes only through a tab tap calling scrollToPage.
            HorizontalPager(
                count = 4,
                state = pagerState,
                userScrollEnabled = false,

                modifier = Modifier
                    .background(Colors.mainBackground)
                    .padding(top = 10.dp)
            ) { index ->
                when(index){
                    0 ->{
                        HotGameListView()
                    }

                    1 ->{
                        CnGamesList()
                    }
                    2 ->{
                        ForeignGamesList()
                    }
                    3 ->{
                        BookGamesList()
                    }
                }
            }
        }

    }

}

@Composable
fun PageTopTextBanner(modifier:Modifier = Modifier,data:ActivityGetData.Data? = null) {
    var navController = localNavController.current
    Box(
        modifier
            .background(Color(0xFF2C3C44), RoundedCornerShape(50.dp))
            .padding(horizontal = 10.dp)
            .clickable {
                // When there is no banner data, the banner still takes the click but does nothing.
                if (data != null){
                    data.acClick(navController)
                }

            },contentAlignment = Alignment.CenterStart

    ){
        Image(
            painter = painterResource(id = R.mipmap.ic_acc_rocket),
            contentDescription = "",
            modifier = Modifier
                .size(width = 35.dp, height = 23.dp)
                .offset(x = (-15).dp, y = 0.dp)
        )
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
            // isFreePeriod selects both the label and its colour. free_periodStr is appended in
            // either case.
            Text(text = (if (MainActivity.isFreePeriod.value) " 免费时段生效中 " else " 每日免费时段 ") + MainActivity.free_periodStr, color = if (MainActivity.isFreePeriod.value) Color(0xFF00CEEA) else  Colors.text_gray, fontSize = 13.sp,  maxLines = 1)
        }
    }
}

@Composable
private fun downloadIcon() {
    val navController = localNavController.current
    val infiniteTransition = rememberInfiniteTransition()
    // The arrow offset runs linearly from 0 to 8 over 1200 ms. It then jumps back to 0 (Restart),
    // so the arrow keeps sliding downward. The value is used only while downloads are running.
    val move by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 8f,

        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    val textMeasurer = rememberTextMeasurer()
    var interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        modifier = Modifier
            .size(31.dp)
            .background(
                Colors.bgGray,
                RoundedCornerShape(100.dp)
            )
            .drawWithContent {
                drawContent()
            }
            .clickable(interactionSource = interactionSource, indication = null) {
                navController.navigate("downLoadList")
            }, contentAlignment = Alignment.TopCenter
    ){
        // The red badge appears only when callList has entries and shows its size. For example, 2
        // running downloads display "2".
        if (DownloadGame.callList.isNotEmpty()){
            // Badge with the number of running downloads
            Box(modifier = Modifier.align(Alignment.TopEnd).size(13.dp).background(Colors.red, CircleShape), contentAlignment = Alignment.Center) {
                Text(text = "${DownloadGame.callList.size}", color = Colors.white, fontSize = 10.sp)
            }

        }
        // Both icon parts are tinted white only when idle. While downloading, their own colours
        // show.
        Image(
            painter = painterResource(id = R.mipmap.ic_downloadicon_bottom),
            contentDescription = "",
            modifier = Modifier
                .height(5.dp)
                .width(16.dp)
                .offset(y = 18.dp)
            ,
            colorFilter = if (DownloadGame.callList.isEmpty()) ColorFilter.tint(Colors.white) else null
        )
        // The arrow stays fixed at 6dp when idle. While downloading, it follows `move`, which
        // ranges from 0 to 8dp.
        Image(
            painter = painterResource(id = R.mipmap.ic_downloadicon_arrow),
            contentDescription = "",
            modifier = Modifier
                .height(12.dp)
                .width(10.dp)
                .offset(y = if (DownloadGame.callList.isNotEmpty()) move.dp else 6.dp)
            ,
            colorFilter = if (DownloadGame.callList.isEmpty()) ColorFilter.tint(Colors.white) else null
        )

    }

}

/**
 * Selection compares against currentPage, so a tab's style and size switch as soon as the pager's
 * current page changes.
 */
@OptIn(ExperimentalPagerApi::class)
private fun isSelected(
    index: Int,
    pagerState: PagerState,
) = index == pagerState.currentPage

@OptIn(ExperimentalPagerApi::class)
@Composable
fun GameListTabTitleView(pagerState:PagerState) {
    var coroutineScope = rememberCoroutineScope()

    var isFocused by remember {
        mutableStateOf(false)
    }
    // There is one animated size per tab. The index passed must equal that tab's page index, or
    // the wrong title will grow.
    val textSizeText0 by aniSize(0, pagerState)
    val textSizeText1 by aniSize(1, pagerState)
    val textSizeText2 by aniSize(2, pagerState)
    val textSizeText3 by aniSize(3, pagerState)
    // Horizontal position of the underline below the selected tab
    val underlineX by animateFloatAsState(
        16f + (pagerState.currentPage * 93f),

        animationSpec = tween(
            350,
            0,
            CubicBezierEasing(0f, 1f, 0.8f, 1f)

        ),
        finishedListener = {}
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val hotInteractionSource = remember { MutableInteractionSource() }
            Text(
                text = "热门", modifier = Modifier
                    .width(68.dp)
                    .clickable(interactionSource = hotInteractionSource, indication = null) {
                        coroutineScope.launch{
                            // scrollToPage is a suspend call, so it runs in the remembered scope.
                            // It jumps straight to the page with no scroll animation.
                            pagerState.scrollToPage(0)
                        }

                    },  fontSize = textSizeText0.sp, textAlign = TextAlign.Center , style =
                if (isSelected(0,pagerState))
                    TextStyle(color = Colors.textColorBlueEnd, fontWeight = FontWeight.Bold)
                else
                    TextStyle(color = Colors.text_gray)
            )
            Spacer(modifier = Modifier.width(25.dp))
            val cnInteractionSource = remember { MutableInteractionSource() }
            Text(
                text = "国服游戏", modifier = Modifier
                    .width(68.dp)
                    .clickable(interactionSource = cnInteractionSource, indication = null) {
                        coroutineScope.launch{
                            pagerState.scrollToPage(1)
                        }
                    },  fontSize = textSizeText1.sp, textAlign = TextAlign.Center, style =
                if (isSelected(1,pagerState))
                    TextStyle(color = Colors.textColorBlueEnd, fontWeight = FontWeight.Bold)
                else
                    TextStyle(color = Colors.text_gray)
            )
            Spacer(modifier = Modifier.width(25.dp))
            val foreignInteractionSource = remember { MutableInteractionSource() }
            Text(
                text = "海外游戏", modifier = Modifier
                    .width(68.dp)
                    .clickable(interactionSource = foreignInteractionSource, indication = null)  {
                        coroutineScope.launch{
                            pagerState.scrollToPage(2)
                        }

                    },  fontSize = textSizeText2.sp, textAlign = TextAlign.Center,  style =
                if (isSelected(2,pagerState))
                    TextStyle(color = Colors.textColorBlueEnd, fontWeight = FontWeight.Bold)
                else
                    TextStyle(color = Colors.text_gray)
            )
            Spacer(modifier = Modifier.width(25.dp))
            val bookInteractionSource = remember { MutableInteractionSource() }
            Text(
                text = "预约", modifier = Modifier
                    .width(68.dp)
                    .clickable(interactionSource = bookInteractionSource, indication = null) {
                        coroutineScope.launch{
                            pagerState.scrollToPage(3)
                        }

                    },  fontSize = textSizeText3.sp, textAlign = TextAlign.Center, style =
                if (isSelected(3,pagerState))
                    TextStyle(color = Colors.textColorBlueEnd, fontWeight = FontWeight.Bold)
                else
                    TextStyle(color = Colors.text_gray)
            )
            Spacer(modifier = Modifier.width(25.dp))

        }
        Box(modifier = Modifier
            .fillMaxWidth()
            ,contentAlignment = Alignment.TopStart) {
            // Each tab is 68dp wide followed by a 25dp spacer, a 93dp stride, which underlineX
            // uses. Page 2, for example, puts the 32dp line at 16 + 2 × 93 = 202dp. Changing the
            // tab width or spacer requires changing 93 as well.
            Spacer(
                Modifier
                    .offset(x = underlineX.dp)
                    .width(32.dp)
                    .height(1.dp)
                    .background(Colors.accBtnBg)
            )
        }

    }
}

// Animated font size of a tab title: larger when its page is selected
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun aniSize(index: Int, pagerState: PagerState): State<Float> {
    // Font size is 17 when selected and 14 otherwise, animated over 250 ms. The easing starts fast
    // and settles slowly. The underline uses the same curve over 350 ms.
    return animateFloatAsState(
        if (isSelected(index, pagerState)) 17f else 14f,

        animationSpec = tween(
            250,
            0,
            CubicBezierEasing(0f, 1f, 0.8f, 1f)

        )
    )
}

@Composable
fun HotGameListView() {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HotGamesList()
    }
}

@Composable
fun HotGamesList() {
    val listState = rememberLazyListState()
    val akMainViewModel = viewModel<AkMainViewModel>()

    // The column list comes from the view-model flow. The list recomposes whenever that flow
    // emits.
    val data = akMainViewModel.gameColumList.collectAsState()

    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(top = 10.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {


        if (AkMainViewModel.homeBannerList.value.isNotEmpty()) {
            item {

            }
        }
        if (data.value.isEmpty()) {
            item {

            }

        }

        // Keys are the column ids. Compose rejects duplicate keys in one lazy list, so ids must be
        // unique within gameColumList.
        items(
            data.value,
            key = { item: GameColumRespData ->
                item.id
            },
            itemContent = { item ->
                HotGameListItem1(item)

            })
        item{
        }
    }
}

@Composable
fun CnGamesList() {
    val listState = rememberLazyListState()
    val akMainViewModel = viewModel<AkMainViewModel>()

    val data = akMainViewModel.cnGameListData.collectAsState()

    LazyColumn(
        state = listState,
        contentPadding = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.systemBars,
            applyTop = false,
            applyBottom = true
        ),
    ) {


        // Null or empty data renders only the trailing item. Keys are game_id values, which must
        // be unique within the list.
        if (!data.value.isNullOrEmpty()) {
            itemsIndexed(data.value as MutableList<ServerData>,
                key = { index: Int, item: ServerData  ->
                    item.game_id
                },
                itemContent = { index, item: ServerData  ->
                    CnGamesListItem(data.value as MutableList<ServerData>, data.value as MutableList<ServerData>, akMainViewModel)(this, index)

                }
            )
        }
        item{

        }

    }
}

@Composable
fun ForeignGamesList() {
    val listState = rememberLazyListState()
    val akMainViewModel = viewModel<AkMainViewModel>()

    val data = akMainViewModel.foreignGameListData.collectAsState()

    LazyColumn(
        state = listState,
        contentPadding = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.systemBars,
            applyTop = false,
            applyBottom = true
        ),
    ) {


        // Null or empty data renders only the trailing item. Keys are game_id values, which must
        // be unique within the list.
        if (!data.value.isNullOrEmpty()) {
            itemsIndexed(data.value as MutableList<ServerData>,
                key = { index: Int, item: ServerData  ->
                    item.game_id
                },
                itemContent = { index, item: ServerData ->
                    ForeignGamesListItem(data.value as MutableList<ServerData>, data.value as MutableList<ServerData>, akMainViewModel)(this, index)

                }
            )
        }
        item{

        }

    }
}

@Composable
fun BookGamesList() {
    val listState = rememberLazyListState()
    val akMainViewModel = viewModel<AkMainViewModel>()

    // This list is read from the companion-level flow, not from the view-model instance. The data
    // therefore outlives this composable and is shared.
    val data = AkMainViewModel.bookGameListData.collectAsState()

    // This runs once each time the page enters composition. A fetch happens only when no booked
    // games are held yet, so returning to the tab reuses the loaded list.
    LaunchedEffect(true) {
        if (AkMainViewModel.bookGameListData.value.isNullOrEmpty()){
            akMainViewModel.getBookGameList()
        }
    }

    LazyColumn(
        state = listState,
        contentPadding = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.systemBars,
            applyTop = false,
            applyBottom = true
        )
    ) {


        // Null or empty data renders only the trailing item. Keys are game_id values, which must
        // be unique within the list.
        if (!data.value.isNullOrEmpty()) {
            itemsIndexed(
                data.value as MutableList<ServerData>,
                key = { index: Int, item: ServerData  ->
                    item.game_id
                },
                itemContent = { index, item: ServerData ->
                    BookGamesListItem(data.value as MutableList<ServerData>, data.value as MutableList<ServerData>, akMainViewModel)(this, index)

                }
            )
        }
        item{

        }

    }
}



@Composable
fun HotGameListItem1(item: GameColumRespData) {
    val navController = localNavController.current
    val listState = rememberLazyListState()
    // The game list is captured on first composition. If a later item with the same id carries a
    // changed `games`, this row keeps showing the old list.
    val list = remember {
        item.games
    }
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier.fillMaxWidth()
            ,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(item.title.toString(), fontSize = 14.sp, maxLines = 1 , style = TextStyle(color = Colors.white, fontWeight = FontWeight.Bold))
            Spacer(modifier = Modifier.weight(1F))

            var interactionSource = remember { MutableInteractionSource() }
            Text("更多", fontSize = 12.sp, style = TextStyle(color = Colors.white),modifier = Modifier
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Navigation to the column's full list happens before the analytics event is
                    // recorded.
                    navController.navigate("morelist/${item.id}")
                    addSensorsEventV2(
                        "LibraryGame_clickList",
                        pairs = mapOf("result" to "1")
                    )
                })
            Image(
                painter = painterResource(id = R.mipmap.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier.size(20.dp),
                contentScale = ContentScale.Crop
            )

        }
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp)
        ) {

            // Row keys are game_id values, which must be unique within one column.
            itemsIndexed(
                list,
                key = { index: Int, item: ServerData ->
                    item.game_id
                },
                itemContent = { index, item: ServerData ->
                    HotGameListItemIndexedContent(list, navController)(this, index)

                })
        }
    }
}

@Composable
fun HotGameListItem2(data: ServerData?,rank: Int,pageType:Int) {
    val navController = localNavController.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .padding(top = 8.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .padding(horizontal = 12.dp)
            ,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // rank is zero-based. Ranks 0–2 show medal images, and later ranks show rank + 1 as
            // text, so rank 3 displays "4".
            if (rank < 3) {
                Image(
                    painter = painterResource(
                        id = when (rank) {
                            0 -> R.mipmap.ic_game_list_rank1
                            1 -> R.mipmap.ic_game_list_rank2
                            else -> R.mipmap.ic_game_list_rank3
                        }),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    contentScale = ContentScale.Crop
                )
            } else {

                Text(
                    text = "${rank + 1}", modifier = Modifier
                        .height(24.dp),
                    style =
                    TextStyle(color = Colors.gray80F1F3FF),
                    fontSize = 14.sp, textAlign = TextAlign.Center
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            val interactionSource = remember { MutableInteractionSource() }
            AsyncImage(
                model = data?.game_icon, contentDescription = "",
                placeholder = painterResource(id = R.mipmap.ic_game_icon_default),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource
                    ) {
                        // When data is null, the route becomes "gameDetail/null".
                        navController.navigate("gameDetail/${data?.game_id}") {
                            launchSingleTop = true
                        }
                    },

                )
            Text(data?.game_name ?: "", modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f), fontSize = 14.sp, style = TextStyle(color = Colors.text_gray, fontWeight = FontWeight.Bold)
                )

            // The callback receives the button's status code. Both labels below are derived from
            // that code, and unknown codes produce empty strings.
            AccBtnCommon(data, extraText = "游戏库"){status ->
                var pairs = mutableMapOf<String,String>()
                // Only pageType values 2, 3 and 4 are labelled. Any other value sends an empty
                // pagetype.
                pairs["pagetype"] = when(pageType){
                    2 -> "国服"
                    3 -> "外服"
                    4 ->   "预约"
                    else -> ""
                }
                pairs["gameid"] = "${data?.game_id}"
                // Status 1 and 22 both report "已下载". The click type for them differs, though: 1 is
                // an acceleration and 22 is a download.
                pairs["gamestatus"] = when (status) {
                    1 -> "已下载"
                    3 -> "预约"
                    21 -> "未下载"
                    22 -> "已下载"
                    else -> ""
                }
                pairs["gametype"] = "${data?.game_type}"
                pairs["clicktype"] = when (status) {
                    1 -> "加速"
                    3 -> "预约"
                    21 -> "下载"
                    22 -> "下载"
                    else -> ""
                }
                addSensorsEventV2("Library_game_Tabclick",pairs)

            }

        }
    }
}

@Composable
fun GamelistTopBanner() {

}

@Composable
fun MoreListPage(id: Int) {
    val model = viewModel<AkMainViewModel>()
    // The page counter resets to 1 before the fetch, so every visit to this screen starts from the
    // first page rather than where the last visit stopped.
    LaunchedEffect(Unit) {
        model.moreListPage = 1
        model.getGameListByColumID(id)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){
        // Only the first entry of moreGameList supplies the title and games. While it is empty,
        // the screen shows a blank app bar and background.
        if (model.moreGameList.isNotEmpty()){
            var gameInfo = model.moreGameList[0]
            ("data : $gameInfo").logD()
            AppBar(gameInfo.title?:"") {

            }
            val listState = rememberLazyListState()
            // When the column has no games, the list is not composed at all. Only the app bar
            // remains.
            if (gameInfo.games.isNotEmpty()){
                LazyColumn(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    state = listState,
                    contentPadding = rememberInsetsPaddingValues(
                        insets = LocalWindowInsets.current.systemBars,
                        applyTop = false,
                        applyBottom = true
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    var tmpList = gameInfo.games
                    // Keys are game_id values, which must be unique within the column.
                    itemsIndexed(tmpList,
                        key = { index: Int , item:ServerData ->
                            item.game_id
                        },
                        itemContent = { index: Int , item:ServerData ->
                            moreListItem(item)

                        }
                    )

                    item{ }

                }
            }

        }else{
            AppBar("") {

            }

            Box(modifier = Modifier
                .fillMaxSize()
                .background(Colors.accMainBgColor)){

            }
        }


    }
}



@Composable
fun moreListItem(item: ServerData) {
    val navController = localNavController.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .padding(top = 8.dp)
            .background(Colors.black2c3c44, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .padding(horizontal = 12.dp)
            ,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start)
        {
            val interactionSource = remember { MutableInteractionSource() }
            // Tapping the icon opens the game detail. launchSingleTop stops repeated taps from
            // stacking duplicate detail screens.
            AsyncImage(
                model = item.game_icon, contentDescription = "",
                placeholder = painterResource(id = R.mipmap.ic_game_icon_default),
                modifier = Modifier
                    .size(48.dp)
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource
                    ) {
                        navController.navigate("gameDetail/${item.game_id}") {
                            launchSingleTop = true
                        }
                    }
                    .clip(RoundedCornerShape(12.dp)),

                )
            Text(item.game_name, modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f), fontSize = 14.sp, style = TextStyle(color = Colors.text_gray, fontWeight = FontWeight.Bold)
            )

            AccBtnCommon(item, extraText = "游戏库")

        }
    }
}
