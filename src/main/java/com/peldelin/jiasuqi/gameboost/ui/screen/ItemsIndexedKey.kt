/*
 * Turns a key function that takes an index and an item into an index-only key lookup over a fixed
 * list.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class ItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
