/*
 * Turns a per-item key function into a key lookup by index.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class ChargeOrderHistoryItemKey(private val key: (item: Any) -> Any, private val items: List<Any>) : (Int) -> Any {

    override fun invoke(index: Int) = key(items[index])
}
