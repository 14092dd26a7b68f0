/*
 * Content-type lookup that gives null for every item.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

class HotGameListItemIndexedContentType<T : Any>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still indexes the list, so an index out of range throws before null is returned.
        items[index]
        return null
    }
}
