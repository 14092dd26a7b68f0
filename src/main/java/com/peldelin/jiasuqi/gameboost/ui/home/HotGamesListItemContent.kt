/*
 * Builds the item lambda for the hot games list: each index looks up its GameColumRespData and
 * renders it with HotGameListItem1.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData

internal fun HotGamesListItemContent(items: List<GameColumRespData>): @Composable LazyItemScope.(index: Int) -> Unit =
    { index ->
        val data = items[index]

        HotGameListItem1(data)
    }
