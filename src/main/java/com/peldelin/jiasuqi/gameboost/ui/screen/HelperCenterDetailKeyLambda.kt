/*
 * Maps an index to its item's key by applying key to items[index].
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

private class HelperCenterDetailKeyLambda<T>(
    private val key: (item: T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
