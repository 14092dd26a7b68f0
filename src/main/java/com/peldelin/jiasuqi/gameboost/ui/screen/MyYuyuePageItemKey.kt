/*
 * Adapts an (index, item) key function to the index-only lambda that a lazy list takes.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData

private class MyYuyuePageItemKey(
    private val items: List<ServerData>,
    private val key: (index: Int, item: ServerData) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
