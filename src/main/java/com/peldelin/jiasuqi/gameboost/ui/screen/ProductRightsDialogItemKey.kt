/*
 * Turns an index-and-item key function into a key lookup by index over a fixed list.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class ProductRightsDialogItemKey(private val key: (index: Int, item: Any) -> Any, private val items: List<Any>) : (Int) -> Any {

    override operator fun invoke(index: Int) = key(index, items[index])
}
