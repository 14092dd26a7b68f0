/*
 * Adapts a key callback that needs both index and item into an index-only function by looking the
 * item up in items.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

@Suppress("UNCHECKED_CAST")
class ServiceChooseKeyLambda(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
