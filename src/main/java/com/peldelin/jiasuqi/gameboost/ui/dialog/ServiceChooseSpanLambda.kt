/*
 * Adapts a span callback that also needs the item into the two-argument form a lazy grid takes,
 * looking the item up in items by its index.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

@Suppress("UNCHECKED_CAST")
class ServiceChooseSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<Any>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(p1: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(p1, index, items[index])
    }
}
