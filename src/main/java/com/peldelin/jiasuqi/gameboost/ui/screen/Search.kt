/*
 * Builds the game search screen in Compose: a search bar, a view of history and hot games shown
 * before a search, a result list, and a looping loading animation drawn over the screen. Every
 * composable here gets the same SearchViewModel through viewModel(), which returns one instance
 * per owning ViewModelStore, so they share its input, searchStrChannel, searchResult,
 * showSearchAnimate and list flows. Typing writes the text into input and searchStrChannel, and
 * empties searchResult. Whether input is blank chooses BeforeSearchView or AfterSearchPage, and
 * showSearchAnimate shows or hides the overlay. Tapping a history chip follows the same path by
 * setting input and searchStrChannel, and tapping a game icon navigates to "gameDetail/{id}"
 * through LocalNavController.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.view.ViewGroup
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.viewmodel.SearchViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.insets.statusBarsHeight
import coil.compose.AsyncImage
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Root of the search screen, a Box holding the content Column and the optional loading overlay;
 * all search state is read from and written to the shared SearchViewModel.
 */
@Composable
fun SearchPage() {
    val searchViewModel: SearchViewModel = viewModel<SearchViewModel>()
    searchViewModel.searchHistory_2
    // The controller can be null when no software keyboard is available, which is why the search
    // action calls hide() with a safe call.
    val localInputMethodManager = LocalSoftwareKeyboardController.current
    val searchFocus = remember { FocusRequester() }
    // Keyed on Unit, so it runs once when the page enters composition and not on recompositions:
    // it loads the hot game list and focuses the field; it runs after composition, by which point
    // the focusRequester modifier is attached.
    LaunchedEffect(Unit) {
        searchViewModel.hotGameList()
        searchFocus.requestFocus()
    }
    // Collected as state so that each new result list pushed into searchResult recomposes the page
    // and AfterSearchPage.
    val searchResult by searchViewModel.searchResult.collectAsState()
    val navController = LocalNavController.current
    val searchResultMockNetWork = searchViewModel.searchResultMockNetWork.collectAsState("").value

    // A Box is used so the loading animation can be aligned to the centre on top of the Column
    // instead of being laid out in its flow.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.chargeTopBlack), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Pushes the search bar below the status bar by the status bar's own height.
            Spacer(
                modifier = Modifier
                    .statusBarsHeight()
                    .fillMaxWidth()
            )
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .wrapContentHeight()
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The pill-shaped field takes all the width the row has left after the trailing
                // text, through weight(1f).
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(30.dp)
                        .weight(1f)
                        .background(Colors.bgGray, RoundedCornerShape(50.dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.ic_home_search),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .size(16.dp),
                        contentScale = ContentScale.Crop,
                    )
                    // Each edit writes input and empties searchResult, so results from the
                    // previous text never stay on screen while the new text is searched.
                    BasicTextField(
                        value = searchViewModel.input.value,
                        singleLine = true,
                        onValueChange = {
                            searchViewModel.input.value = it
                            searchViewModel.searchResult.value = emptyList()
                            if (searchViewModel.input.value.isNotBlank()) {
                                // Both branches write the new text to searchStrChannel; only the
                                // overlay differs, for example "ab" turns the animation on, while
                                // "   " turns it off and keeps BeforeSearchView shown.
                                searchViewModel.searchStrChannel.value = it
                                searchViewModel.showSearchAnimate.value = true
                            } else {
                                searchViewModel.searchStrChannel.value = it
                                searchViewModel.showSearchAnimate.value = false
                            }
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .weight(1f)
                            .focusRequester(searchFocus),
                        textStyle = TextStyle(
                            color = Colors.text_gray,
                            fontSize = 12.sp,
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(
                            onSearch = {
                                localInputMethodManager?.hide()
                            }
                        ),
                        cursorBrush = Colors.accBtnBg,
                        decorationBox = {
                            if (searchViewModel.input.value.isEmpty() || searchViewModel.input.value.isBlank()) {
                                // The hint is drawn only while the input is blank; it() is still
                                // called afterwards so the real text field is always drawn, and
                                // leaving it out would hide the field.
                                Text(
                                    text = "搜索游戏,一键加速",
                                    color = Colors.white50,
                                    style = TextStyle(fontSize = 12.sp)
                                )
                            }
                            it()
                        }
                    )
                    // Clear icon: resets input, searchStrChannel and searchResult together, so the
                    // page goes back to BeforeSearchView on the next recomposition.
                    Image(
                        painter = painterResource(id = R.mipmap.ic_search_clean),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    searchViewModel.input.value = ""
                                    searchViewModel.searchStrChannel.value = ""
                                    searchViewModel.searchResult.value = listOf()
                                }
                            ),
                        contentScale = ContentScale.Crop,
                    )
                }
                // Tapping this text leaves the screen by popping the back stack.
                Text(
                    "取消",
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                navController.popBackStack()
                            }
                        ),
                    fontSize = 12.sp,
                    style = TextStyle(color = Colors.white50)
                )
            }
            // Picks the view by whether the input has any non-whitespace character: "" and "  "
            // show BeforeSearchView, while "abc" shows AfterSearchPage with the collected results.
            if (searchViewModel.input.value.isEmpty() || searchViewModel.input.value.isBlank()) {
                BeforeSearchView()
            } else {
                AfterSearchPage(searchResult)
            }
        }
        // Declared after the Column inside the Box, so the 200dp animation draws above the
        // content, centred on the screen.
        if (searchViewModel.showSearchAnimate.value) {
            searchLoadingView(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(200.dp)
            )
        }
    }
}

/**
 * Loads "search.pag" from the app assets and shows it in a PAGView embedded through AndroidView;
 * the factory builds the view, filled to the given modifier, and update attaches the file, sets
 * the repeat count and starts playback.
 */
@Composable
private fun searchLoadingView(modifier: Modifier) {
    val pagFile: PAGFile = PAGFile.Load(MainActivity.mainActivityContext!!.assets, "search.pag")
    AndroidView(
        modifier = modifier,
        factory = {
            val pagView = PAGView(it)
            pagView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            pagView
        },
        update = {
            it.composition = pagFile
            it.setRepeatCount(9999)
            it.play()
        })
}

/**
 * Shows the result rows for testData2, passing each row's index as its rank, followed by label
 * items; the first label is present only while showSearchAnimate is false.
 */
@Composable
fun AfterSearchPage(testData2:List<ServerData>) {
    val searchViewModel: SearchViewModel = viewModel<SearchViewModel>()
    // Only the bottom system-bar inset is applied as content padding, so the last row clears the
    // navigation bar; the top is not padded because SearchPage already offsets the status bar.
    LazyColumn(
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        state = rememberLazyListState(),
        contentPadding = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.systemBars,
            applyTop = false,
            applyBottom = true,
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The rank is the zero-based list index, so the third row is reported as rank "2".
        items(testData2.size){
            val item = testData2[it]
            searchGameListItem(item,it)
        }
        if (!searchViewModel.showSearchAnimate.value){
            item { Text(text = "检索到以下游戏", modifier = Modifier.padding(bottom = 10.dp),fontSize = 14.sp, style = TextStyle(color = Colors.white50)) }
        }
        item {
            Text(text = "为您推荐热门游戏", fontSize = 14.sp, modifier = Modifier.padding(bottom = 10.dp),style = TextStyle(color = Colors.white50))
        }
    }
}


/**
 * One 96dp result card: the icon opens the game's detail page and the trailing AccBtnCommon button
 * reports a click; both log a "searchgame_click" event, with "type" set to "detail" or "acc".
 */
@Composable
fun searchGameListItem(item: ServerData,rank:Int) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .height(96.dp)
        .background(Colors.black2c3c44, RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
        ) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically) {
            val navController = LocalNavController.current
            // The icon tap logs the event before navigating, with game id, type and status as
            // strings.
            AsyncImage(model = item.game_icon,
                contentDescription = "",
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            addSensorsEventV2("searchgame_click", mapOf("gameid" to item.game_id.toString(), "rank" to rank.toString(), "gametype" to item.game_type.toString(),"gamestatus" to item.game_status.toString(), "type" to "detail"))
                            navController.navigate("gameDetail/${item.game_id}"){
                                // launchSingleTop keeps a second copy of the destination from
                                // being pushed if it is already on top of the back stack.
                                launchSingleTop = true
                            }
                        }
                    ),
                placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
                )
            Column(modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(text = item.game_name, fontSize = 16.sp, style = TextStyle(color = Color.White, fontWeight = FontWeight.Bold))
            }
            // The click lambda ignores its argument and only logs; its "gamestatus" joins status
            // and appointment, for example game_status 1 and is_appointment true give "状态 :1 预约
            // :true".
            AccBtnCommon(
                data = item,
                buttonHeight = 30.dp,
                buttonWidth = 72.dp,
                extraText = "搜索结果",
                buttonClick = { it ->
                    addSensorsEventV2("searchgame_click", mapOf("gameid" to item.game_id.toString(), "rank" to rank.toString(), "gametype" to item.game_type.toString(),"gamestatus" to "状态 :${item.game_status} 预约 :${item.is_appointment}", "type" to "acc"))
                }
            )
        }

    }
}

/**
 * Shown while the input is blank: a history header with a delete icon appears only when history is
 * non-empty, then a fixed four-column grid of history chips and a four-column grid of hot games.
 */
@Composable
fun BeforeSearchView() {
    val searchViewModel: SearchViewModel = viewModel<SearchViewModel>()
    val searchHistory = searchViewModel.searchHistory.collectAsState().value
    val hotSearchList = searchViewModel.hotSearchList.collectAsState().value
    if (searchHistory.isNotEmpty()) {
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(), verticalAlignment = Alignment.Top
        ) {
            Text(
                "历史搜索",
                fontSize = 14.sp,
                style = TextStyle(color = Colors.white50)
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.mipmap.ic_search_clean_history),
                contentDescription = "",
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { searchViewModel.deleteSearchHistory() }
                )
            )
        }
    }
    // User scrolling is off for the history grid, so the page lays it out as rows of four; for
    // example six entries give one full row and a row of two.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        userScrollEnabled = false
    ) {
        // Each history entry is a plain string passed to its own chip.
        items(searchHistory) {
            SearchHistoryItemView(it)
        }
    }
    Text(
        "热门搜索",
        modifier = Modifier
            .padding(top = 14.dp, bottom = 10.dp)
            .fillMaxWidth(),
        fontSize = 14.sp,
        style = TextStyle(color = Colors.white50),
        textAlign = TextAlign.Start,
    )
    // The hot game grid keeps normal scrolling; the index from itemsIndexed is not used.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(28.dp),
        horizontalArrangement = Arrangement.spacedBy(34.dp)
    ) {
        itemsIndexed(hotSearchList) { _, item ->
            HotSearchList(item)
        }
    }
}

/**
 * One hot game tile 60dp wide; data may be null, in which case the name falls back to an empty
 * string.
 */
@Composable
fun HotSearchList(data: ServerData? = null) {
    val navController = LocalNavController.current
    Column(
        modifier = Modifier.width(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AsyncImage(model = data?.game_icon ,
            contentDescription = "",
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        navController.navigate("gameDetail/${data?.game_id}"){
                            // Same single-top rule as the result rows, so repeated taps do not
                            // stack detail pages.
                            launchSingleTop = true
                        }
                    }
                ),
            placeholder = painterResource(id = R.mipmap.ic_game_icon_default)
        )
        // The name is capped at two lines inside a fixed 34dp height and ends with an ellipsis
        // when longer, keeping every tile in a row the same height.
        Text(text = data?.game_name ?:"",
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp)
                .fillMaxWidth()
                .height(34.dp),
            style = TextStyle(color = Colors.white, fontSize = 12.sp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // Only data and extraText are passed, so the button uses AccBtnCommon's default size and
        // click handling.
        AccBtnCommon(data = data,
            extraText = "热门搜索")
    }
}

/**
 * A rounded chip for one past search string that, when tapped, reruns that search by filling the
 * shared input.
 */
@Composable
fun SearchHistoryItemView(text: String) {
    val searchViewModel: SearchViewModel = viewModel<SearchViewModel>()
    Box(
        modifier = Modifier
            .height(23.dp)
            .fillMaxWidth(), contentAlignment = Alignment.CenterStart
    ) {
        // The outer Box fills the grid cell while this inner chip wraps its text and sits at the
        // start; padding comes after clickable in the modifier chain, so the padded area is part
        // of the tap target.
        Box(
            modifier = Modifier
                .background(Colors.bgGray, RoundedCornerShape(50.dp))
                .height(23.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        searchViewModel.showSearchAnimate.value = true
                        searchViewModel.input.value = text
                        if (searchViewModel.input.value.isNotBlank()) {
                            // Setting a non-blank input switches SearchPage to AfterSearchPage;
                            // unlike typing, this path does not empty searchResult.
                            searchViewModel.searchStrChannel.value = text
                        }

                    }
                )
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Long history entries stay on one line and end in an ellipsis instead of growing the
            // chip's height.
            Text(
                text = text,
                modifier = Modifier.wrapContentWidth(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                style = TextStyle(color = Colors.white50, fontSize = 11.sp)
            )

        }
    }
}
