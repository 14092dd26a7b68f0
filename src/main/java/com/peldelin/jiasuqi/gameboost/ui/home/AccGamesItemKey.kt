/*
 * Turns a per-item key function into a lookup by index; index must lie within items.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ServerData

private class AccGamesItemKey(private val key: (item: ServerData) -> Any, private val items: List<ServerData>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
