/*
 * Returns the key function's result for the item at a given list index.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class ItemsKeySelector(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
