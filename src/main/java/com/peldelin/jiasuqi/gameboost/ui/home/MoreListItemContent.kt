/*
 * Builds the item lambda for the more list: each index looks up its ServerData and renders it
 * through moreListItem.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ServerData

internal fun MoreListItemContent(items: List<ServerData>): @Composable LazyItemScope.(index: Int) -> Unit =
    { index ->
        val data = items[index]
        moreListItem(data)
    }
