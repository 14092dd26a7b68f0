/*
 * Reports the tab-shown event with page type 海外 and result 1, then moves the pager to page 2.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@ExperimentalPagerApi
internal suspend fun GameListTabTitleViewPage2(state: PagerState) {
    addSensorsEventV2("Library_tab_show", mapOf(Pair("pagetype", "海外"), Pair("result", "1")))
    // The page index must match this tab's position in the pager, or the tab and page will
    // disagree.
    state.scrollToPage(2)
}
