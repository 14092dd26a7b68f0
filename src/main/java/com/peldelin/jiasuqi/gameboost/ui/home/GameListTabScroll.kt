/*
 * Sends a Library_tab_show event with fixed properties through addSensorsEventV2, then scrolls the
 * pager to its first page.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
internal class GameListTabScroll(
    private val pagerState: PagerState
) : suspend () -> Unit {

    override suspend fun invoke() {
        addSensorsEventV2(
            "Library_tab_show",
            mapOf(
                "pagetype" to "热门",
                "result" to "1"
            )
        )
        // Runs only after the event call returns. scrollToPage suspends, so invoke must be called
        // from a coroutine.
        pagerState.scrollToPage(0)
    }
}
