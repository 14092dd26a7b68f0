/*
 * Renders one lazy-grid cell by index, reading that String from the held list and passing it to
 * SearchHistoryItemView.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * 文件用途: 搜索历史网格 items 的条目内容；按索引取出历史关键词并显示。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchItemsContent(private val items: List<String>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index at or past items.size throws IndexOutOfBoundsException here.
        val item = items[index]
        SearchHistoryItemView(item)
    }
}
