/*
 * Turns a list index into an item key by applying key to items[index].
 */
package com.peldelin.jiasuqi.gameboost.ui.home

internal class HotGamesListKeyFactory(private val key: (item: Any?) -> Any, private val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
