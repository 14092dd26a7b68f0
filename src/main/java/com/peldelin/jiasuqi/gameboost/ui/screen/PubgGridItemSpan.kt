/*
 * Adapts an (index, item) span function to the grid's index-only span callback by fetching
 * items[index] and passing the span scope through as receiver.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class PubgGridItemSpan(
    private val span: (LazyGridItemSpanScope.(index: Int, item: Any) -> GridItemSpan),
    private val items: List<Any>
): (LazyGridItemSpanScope, Int) -> GridItemSpan{

    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
        return span(p1, p2, items[p2])
    }
}
