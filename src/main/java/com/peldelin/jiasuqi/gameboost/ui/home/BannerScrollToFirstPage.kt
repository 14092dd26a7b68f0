/*
 * Jumps without animation to page index 1, not index 0.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.google.accompanist.pager.PagerState

suspend fun bannerScrollToFirstPage(pagerState: PagerState) {
    pagerState.scrollToPage(1)
}
