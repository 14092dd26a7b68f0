/*
 * Jumps without animation to the index equal to the banner count, e.g. index 3 for three banners.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.google.accompanist.pager.PagerState

suspend fun bannerScrollToLastPage(pagerState: PagerState, bannerData: List<ActivityGetData.Data>) {
    pagerState.scrollToPage(bannerData.size)
}
