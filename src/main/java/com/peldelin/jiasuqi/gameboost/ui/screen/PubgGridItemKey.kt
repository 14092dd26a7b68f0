/*
 * Turns an (index, item) key function into an index-only one by fetching items[index].
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class PubgGridItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
