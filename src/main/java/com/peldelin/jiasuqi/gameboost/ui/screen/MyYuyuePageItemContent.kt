/*
 * Draws one lazy-list row by fetching the ServerData at the index and passing it to listItem.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ServerData

private class MyYuyuePageItemContent(private val items: List<ServerData>) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // listItem is called with LazyItemScope as its receiver, so it needs this block.
        with(lazyItemScope) {
            listItem(item)
        }
    }
}
