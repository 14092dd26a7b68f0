/*
 * Turns a span lambda that takes an index and an element into the grid's span callback, which
 * supplies only the scope and an index, by reading items[p2] first.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemsIndexedSpan2(
    private val span: (LazyGridItemSpanScope.(index: Int, Any) -> GridItemSpan),
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
        return span(p1, p2, items[p2])
    }
}
