/*
 * Sends a tab-shown analytics event for tab zero and scrolls the pager to page 0.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalPagerApi
internal suspend fun GameListTabTitleViewPage0(scope: CoroutineScope, state: PagerState) {
    // Launched on a separate coroutine, so the scroll below does not wait for the report to
    // finish.
    scope.launch {
        addSensorsEventV2(
            "Library_tab_show",
            mapOf(Pair("pagetype", "热门"), Pair("result", "1"))
        )
    }
    state.scrollToPage(0)
}
