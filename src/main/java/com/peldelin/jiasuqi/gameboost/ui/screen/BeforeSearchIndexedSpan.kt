package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 文件用途: 热门搜索网格 itemsIndexed 的 span 适配器。
 * invoke(scope, index) 返回 span(scope, index, items[index])。
 */
@Suppress("UNCHECKED_CAST")
class BeforeSearchIndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * span receives the index as well as the element. An index outside items throws
     * IndexOutOfBoundsException before span runs.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
