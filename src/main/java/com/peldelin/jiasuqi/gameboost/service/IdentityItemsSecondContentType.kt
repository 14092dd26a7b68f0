/*
 * Adapts a per-item content-type function into an index-based one over items.
 */
package com.peldelin.jiasuqi.gameboost.service

internal class IdentityItemsSecondContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
