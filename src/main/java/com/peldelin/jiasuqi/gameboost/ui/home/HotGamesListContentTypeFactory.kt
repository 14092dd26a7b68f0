/*
 * Maps a list index to the content type that contentType assigns to items[index].
 */
package com.peldelin.jiasuqi.gameboost.ui.home

internal class HotGamesListContentTypeFactory(
    private val contentType: (item: Any?) -> Any?, private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
