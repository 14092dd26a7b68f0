/*
 * Adapts an item-based content-type function to an index-based one by looking the item up in
 * items.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

/** `contentType = { index -> contentType(items[index]) }` */
class ContentTypeAtIndexLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
