/*
 * Adapts a per-item content-type function into a lookup by index over a fixed list.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

class ChargeOrderHistoryContentType(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(items[index])
}
