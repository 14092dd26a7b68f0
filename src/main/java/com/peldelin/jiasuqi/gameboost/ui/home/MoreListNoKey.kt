package com.peldelin.jiasuqi.gameboost.ui.home

// Default content type of the more list: looks the item up, but gives no type.
internal class MoreListNoKey(private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup throws on an out-of-range index before null is returned.
        items[index]
        return null
    }
}
