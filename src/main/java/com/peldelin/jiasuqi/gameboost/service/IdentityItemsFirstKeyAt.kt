/*
 * Maps an index to the key of the item at that index.
 */
package com.peldelin.jiasuqi.gameboost.service

internal class IdentityItemsFirstKeyAt(private val key: (Any?) -> Any, private val items: List<*>) : (Int) -> Any {
	override fun invoke(index: Int): Any = key.invoke(items[index])
}
