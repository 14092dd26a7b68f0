/*
 * Renders one lazy-list row by index: reads that ServerData from the held list and hands it, with
 * the index, to searchGameListItem.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ServerData

/**
 * 文件用途: 搜索结果列表 itemsIndexed 的条目内容；按索引取出 ServerData 并显示搜索结果项。
 */
@Suppress("UNCHECKED_CAST")
class AfterSearchIndexedItem(private val items: List<ServerData>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size makes this lookup throw IndexOutOfBoundsException.
        val item = items[index]
        searchGameListItem(item, index)
    }
}
