/*
 * Turns an (index, item) key function into an index-only one by looking the item up in the list.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

class HotGameListItemIndexedKey<T : Any>(
    private val key: ((index: Int, item: T) -> Any),
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
