/*
 * Adapts a per-item content-type function to an index-based lookup by reading the item at each
 * index.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ServerData

private class AccGamesItemContentType(private val contentType: (item: ServerData) -> Any?, private val items: List<ServerData>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
