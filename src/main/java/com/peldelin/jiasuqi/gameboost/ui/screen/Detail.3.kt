package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

// Draws the page indicator dots, centred horizontally, with the current page highlighted.
private fun DrawScope.drawCircle(
    pageCount: Int,
    currentPage: Int
) {
    // A single page draws no dots, so one page shows no indicator.
    if (pageCount > 1) {
        // Every branch places dot i at width/2 + 16dp * (i - centerOffset), plus 8dp when the
        // count is even, so the row stays centred. With 4 pages, centerOffset is 2 and the dots
        // land at -24, -8, 8 and 24dp from the middle. With 3 pages they land at -16, 0 and 16dp.
        val centerOffset = pageCount / 2
        val isEven = pageCount % 2 == 0
        (0 until pageCount).forEachIndexed { index, _ ->
            if (index < centerOffset) {
                // The y of 0f puts every dot centre on the canvas's top edge.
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

@OptIn(ExperimentalPagerApi::class)
@Composable
fun BoxScope.AccResultToolPagerView(toolList: List<ToolDataV2>, gameData: ServerData?) {
    // Four tools per page, and the last page holds the rest. Nine tools give pages of 4, 4 and 1.
    val itemList = toolList.chunked(4)
    // An empty tool list renders nothing at all, not even the background card.
    if (itemList.isNotEmpty()){
        val gallaryPagerState = rememberPagerState()
        // This is true while any pointer is down on the pager and false once all are released.
        var executeChangePage by remember { mutableStateOf(false) }
        var currentPageIndex = 0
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
                        // Keying pointerInput on currentPage restarts this block after each page
                        // change, so currentPageIndex is refreshed to the new page.
                        awaitPointerEventScope {
                            currentPageIndex = gallaryPagerState.currentPage
                            do {
                                val event = awaitPointerEvent()
                                if (event.changes.any { it.pressed } && !executeChangePage) {
                                    executeChangePage = true
                                }
                            } while (event.changes.any { it.pressed })
                            // This runs only after the loop sees an event with no pressed pointer.
                            executeChangePage = false
                        }
                    }
            ) { page ->
                toolPageItem(itemList[page], gameData)
            }
            // The indicator row appears only with two or more pages. That matches the shorter 13dp
            // bottom padding, since the canvas brings its own 13dp top padding.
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
    // This uses the same layout rules as drawCircle. Dots are 16dp apart and centred, with an 8dp
    // shift for even counts, and nothing is drawn for a single page.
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
