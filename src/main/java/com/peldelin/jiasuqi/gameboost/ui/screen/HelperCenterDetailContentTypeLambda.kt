/*
 * Turns a per-item content-type function into an index-based one by passing items[index] to it.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

private class HelperCenterDetailContentTypeLambda<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
