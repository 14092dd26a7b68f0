package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.util.acClick
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Banner picture view: pages through banner images with an automatic timer and draws page indicators.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun BoxScope.BannerPicView(bannerData: List<ActivityGetData.Data>) {
    val navController = LocalNavController.current
    val coroutineScope = rememberCoroutineScope()
    // An empty list shows the static placeholder instead; the page mapping below takes a modulo by
    // the list size, which would fail on zero.
    if (bannerData.isNotEmpty()) {
        // Page 0 is a copy of the last banner, so the first real banner is page 1.
        val pagerState = rememberPagerState(
            initialPage = 1,
        )
        var executeChangePage by remember { mutableStateOf(false) }
        var key by remember { mutableStateOf(false) }
        var currentPageIndex = 0
        // Flipping key at the end restarts this effect, so it runs every 3 seconds; any other flip
        // of key restarts the countdown.
        LaunchedEffect(key) {
            delay(3000)
            // Launched in the composable's scope rather than the effect's, so the scroll is not
            // cancelled when flipping key restarts this effect.
            coroutineScope.launch {
                pagerState.scrollToPage(
                    if (pagerState.currentPage == 0) {
                        0
                    } else {
                        pagerState.currentPage
                    }
                )
            }
            key = !key
        }
        LaunchedEffect(true) {
            while (true) {
                // Polled every 100 ms: landing on a wrap copy jumps without animation to the
                // matching real page (0 to bannerData.size, bannerData.size + 1 to 1) and resets
                // the timer.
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
                    // The count passed here includes the two wrap pages.
                    drawBannerCircle(this, pagerState.pageCount, pagerState.currentPage)
                },
            state = pagerState,
        ) { currentPage ->
            val showPosition = (currentPage - 1 + bannerData.size) % bannerData.size
            // With 3 banners, page 0 shows item 2, pages 1 to 3 show items 0 to 2, and page 4
            // shows item 0 again.
            val banner = bannerData[showPosition].img
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(126.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                    ) { bannerData[showPosition].acClick(navController) },
                model = banner,
                contentDescription = "",
                placeholder = painterResource(R.mipmap.ic_banner_default),
                contentScale = ContentScale.Crop,
            )
        }
    } else {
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
