/*
 * Renders two Compose screens: a page that shows a given text under a title bar, and a
 * room-configuration browser. In the browser, DuckConfigPage owns two remembered integer states, a
 * play type and a room capacity, each in the range 1 to 4. The tab row and the button row write
 * these states, and the list reads them, so any click recomposes the list with the new pair. The
 * list asks AccViewModel to load data or to filter it, then renders resultConfigData. Tapping a
 * row navigates to a detail route by id, and the title-bar action opens a web view route.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.lineColor
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Shows the caller's content string exactly as given, in bold white 14sp text, under an AppBar
 * with a fixed title, inset 16dp from the sides and the top.
 */
@Composable
fun DuckPlayWayPage(content: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //title
        AppBar(title = "\u73A9\u6CD5\u8BF4\u660E")

        //content
        Text(
            text = content,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp),
            style = TextStyle(
                color = Colors.white, fontSize = 14.sp, fontWeight = FontWeight.Bold
            )
        )
    }
}

@Composable
fun DuckConfigPage() {
    // Read from the LocalNavController composition local; the title-bar action uses it to
    // navigate.
    val navController = LocalNavController.current
    // remember keeps the value across recompositions only. Both states start at 1, so the first
    // tab and the first button are highlighted when the screen opens.
    var playTypeState = remember {
        mutableStateOf(1)
    }
    var roomCapacity = remember {
        mutableStateOf(1)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //title
        AppBar(title = "\u623F\u95F4\u914D\u7F6E", actions = {
            Text(
                text = "\u4F7F\u7528\u65B9\u6CD5>", style = TextStyle(
                    color = Colors.blue2, fontSize = 14.sp, fontWeight = FontWeight.Bold
                ), modifier = Modifier
                    .padding(end = 18.dp)
                    .clickable {
                        // The address goes into a single path segment of the route, so it must be
                        // encoded first.
                        val url = "https://www.boosthelp.example/seo/android/5041/2341.shtml"
                        // URLEncoder turns ':' into %3A and '/' into %2F. Without this, the
                        // slashes would split the route into extra segments and it would not match
                        // the pattern "webView/{url}/0".
                        val encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.toString())
                        // The trailing 0 is passed as a literal route argument. launchSingleTop
                        // stops a second copy of the destination being pushed when it is already
                        // on top.
                        navController.navigate("webView/${encodedUrl}/0") {
                            launchSingleTop = true
                        }
                    }
            )
        })

        //tab
        configTabView(playTypeState)

        //btn tab
        configBtnView(roomCapacity)

        //config list
        configListView(playTypeState.value, roomCapacity.value)
    }
}

/**
 * Receives the current filter pair as plain values. When either state changes in DuckConfigPage,
 * this function recomposes with the new pair.
 */
@Composable
private fun configListView(playType: Int, roomCapacity: Int) {
    // viewModel() returns the AccViewModel scoped to the nearest ViewModelStoreOwner. Other
    // screens under that owner get the same instance and its data.
    val accViewModel: AccViewModel = viewModel()
    val listState: LazyListState = rememberLazyListState()

    // This check runs during composition, not in an effect, so it repeats on every recomposition
    // of this function. While allConfigData is empty, getDuckConfig is called with the current
    // pair. Once it holds data, setConfigData is called instead. For example, choosing the third
    // tab and the second button calls setConfigData(3, 2).
    if (accViewModel.allConfigData.size == 0) {
        accViewModel.getDuckConfig(playType, roomCapacity)
    } else {
        accViewModel.setConfigData(playType, roomCapacity)
    }

    val navController = LocalNavController.current

    // Only the bottom system-bar inset is added as content padding. The last row can then scroll
    // above the navigation bar, while the top is already offset by the AppBar and the filter rows.
    LazyColumn(
        modifier = Modifier.padding(top = 16.dp),
        state = listState,
        contentPadding = rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.systemBars, applyTop = false, applyBottom = true
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // No key is given, so each row is identified by its position in resultConfigData.
        items(
            items = accViewModel.resultConfigData,
            itemContent = { item ->
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .background(Colors.mainBackground, RoundedCornerShape(10.dp))
                        .clickable {
                            //navigation to detail
                            navController.navigate("duckconfigDetail/${item.id}") {
                                // launchSingleTop stops repeated taps from pushing the same detail
                                // route twice onto the back stack.
                                launchSingleTop = true
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                )
                {
                    // The image is a fixed 60dp square. FillHeight scales the icon to that height,
                    // and the clip rounds its corners.
                    AsyncImage(
                        model = item.icon,
                        contentDescription = item.name,
                        contentScale = ContentScale.FillHeight,
                        modifier = Modifier
                            .size(60.dp)
                            .padding(start = 0.dp)
                            .clip(RoundedCornerShape(12.5.dp))
                    )
                    // Name and capacity are stacked to the right of the icon, 8dp apart from it.
                    Column(
                        modifier = Modifier.padding(start = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Shown on one line; longer names are cut with an ellipsis.
                        Text(
                            text = item.name,
                            modifier = Modifier.wrapContentWidth(),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // Both the color argument and the style set a color. In Material Text, a
                        // specified color argument takes precedence over style.color, so this line
                        // is drawn in blue2, not white.
                        Text(
                            text = item.roomCapacity,
                            color = Colors.blue2,
                            modifier = Modifier.wrapContentWidth()
                                .padding(top = 8.dp)
                                .padding(vertical = 0.dp),
                            style = TextStyle(
                                color = Colors.white, fontSize = 12.sp, textAlign = TextAlign.Start
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        )
    }
}

/**
 * Lays out four tabs that set the play type to 1, 2, 3 or 4. The equal-weight spacers share the
 * leftover width, so the first tab sits at the start, the last at the end, and the gaps between
 * them are equal.
 */
@Composable
private fun configTabView(playState: MutableState<Int>) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Highlighted only when the shared state equals this tab's value, so exactly one tab is
        // marked at a time.
        TabItem(title = "\u5168\u90E8\u914D\u7F6E", selected = playState.value == 1) {
            playState.value = 1
        }

        Spacer(modifier = Modifier.weight(1f))

        TabItem(title = "\u7ECF\u5178\u63A8\u8350", selected = playState.value == 2) {
            playState.value = 2
        }
        Spacer(modifier = Modifier.weight(1f))

        TabItem(title = "\u8DA3\u5473\u73A9\u6CD5", selected = playState.value == 3) {
            playState.value = 3
        }
        Spacer(modifier = Modifier.weight(1f))

        TabItem(title = "\u9AD8\u7AEF\u73A9\u5BB6", selected = playState.value == 4) {
            playState.value = 4
        }
    }
}

/**
 * Lays out four buttons that set the room capacity to 1, 2, 3 or 4, spaced like the tab row. Every
 * button has a fixed width, so the spacers take whatever width remains.
 */
@Composable
private fun configBtnView(roomCapacity: MutableState<Int>) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        BtnItem(title = "\u5168\u90E8", selected = roomCapacity.value == 1, onClick = {
            roomCapacity.value = 1
        })

        Spacer(modifier = Modifier.weight(1f))
        BtnItem(title = "8\u4EBA\u5C40", selected = roomCapacity.value == 2, onClick = {
            roomCapacity.value = 2
        })

        Spacer(modifier = Modifier.weight(1f))
        BtnItem(title = "12\u4EBA\u5C40", selected = roomCapacity.value == 3, onClick = {
            roomCapacity.value = 3
        })

        Spacer(modifier = Modifier.weight(1f))
        BtnItem(title = "16\u4EBA\u5C40", selected = roomCapacity.value == 4, onClick = {
            roomCapacity.value = 4
        })
    }
}

/**
 * Draws a text tab whose color and weight depend on selected. Taps run onClick with no ripple,
 * because indication is null.
 */
@Composable
private fun TabItem(title: String, selected: Boolean = false, onClick: () -> Unit = {}) {
    Text(
        text = title, style = TextStyle(
            color = if (selected) Colors.blue2 else Colors.white,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        ), modifier = Modifier
            .drawWithContent {
                // The text is drawn first, so the underline is painted after it.
                drawContent()
                if (selected) {
                    // Offsets are in pixels, not dp. The line sits 10px below the text's bottom
                    // edge, outside the composable's bounds, which drawWithContent does not clip.
                    // Its length equals the text's measured width.
                    drawLine(
                        color = Colors.blue2,
                        start = Offset(0f, this.size.height + 10f),
                        end = Offset(this.size.width, this.size.height + 10f),
                        strokeWidth = 4.0F,
                        cap = StrokeCap.Round
                    )
                }
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null, onClick = { onClick() }
            )
    )
}

/**
 * The default modifier fixes the size at 66 by 28 dp and attaches the click handler, capturing
 * this call's onClick. A caller that passes its own modifier replaces all of this, so that button
 * gets no size and no click handling from here.
 */
@Composable
private fun BtnItem(
    title: String,
    selected: Boolean = false,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
        .width(66.dp)
        .height(28.dp)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                onClick()
            }
        )
) {
    // When selected, the button is filled with blue2. Otherwise it gets a 1dp outline in
    // lineColor. A 25dp corner radius is more than half the 28dp height, so it is clamped and both
    // ends are fully rounded.
    Box(
        modifier = modifier.then(if (selected) Modifier.background(
            Colors.blue2,
            RoundedCornerShape(25.dp)
        ) else Modifier.border(
            1.dp, lineColor, RoundedCornerShape(25.dp)
        )),
        contentAlignment = Alignment.Center,
    ) {
        // The label is always white and centered; only its weight changes with selection.
        Text(
            text = title, style = TextStyle(
                color = Colors.white,
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        )
    }
}
