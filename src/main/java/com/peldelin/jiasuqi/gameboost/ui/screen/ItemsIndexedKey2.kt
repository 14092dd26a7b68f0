/*
 * Builds a lazy-list item key by passing each index and its element to key.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class ItemsIndexedKey2(
    private val key: (index: Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
