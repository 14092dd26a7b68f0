/*
 * Maps a list index to an item key computed from both the index and items[index].
 */
package com.peldelin.jiasuqi.gameboost.ui.home

internal class MoreListKeyFactory(private val key: (index: Int, item: Any?) -> Any, private val items: List<Any?>) :
    Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key(
            index,
            items[index]
        )
    }
}
