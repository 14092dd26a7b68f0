/*
 * Makes a row's key by passing the index and the item at that index to key.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

internal class CnGamesListItemKey(private val key: (Int, Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])

}
