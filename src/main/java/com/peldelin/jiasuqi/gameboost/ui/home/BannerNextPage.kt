/*
 * Animates the banner pager one page forward and suspends until the scroll ends.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.google.accompanist.pager.PagerState

suspend fun bannerNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
