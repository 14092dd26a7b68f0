/*
 * A content-type lambda that returns null for every index; items[index] still throws when the
 * index is out of range.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData

private class MyYuyuePageItemContentType(private val items: List<ServerData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
