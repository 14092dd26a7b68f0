/*
 * Turns an item-keyed function into an index-keyed one by passing items[index] to key.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

/** `key = { index -> key(items[index]) }` */
class KeyAtIndexLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
