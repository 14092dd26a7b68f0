/*
 * Adapts an (index, item) span function to the grid's span function, fetching the item by index.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class AcceleratingItemSpan(
        private val span: LazyGridItemSpanScope.(index: Int, item: Pair<String, Int>) -> GridItemSpan,
        private val items: List<Pair<String, Int>>
    ) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
        override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
            // An extension lambda can be called with its receiver as the first argument, so scope
            // is passed through first.
            return span.invoke(scope, index, items[index])
        }

    }
