/*
 * Renders one lazy-grid cell by index: reads that ServerData from the held list and passes only
 * the item to HotSearchList.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ServerData

/**
 * 文件用途: 热门搜索网格 itemsIndexed 的条目内容；按索引取出 ServerData 并显示热门搜索项。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchIndexedContent(private val items: List<ServerData>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid must ask only for indices below items.size, or this lookup throws.
        val item = items[index]
        HotSearchList(item)
    }
}
