/*
 * Gives every row a null content type; an index outside the list still throws.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

internal class BookGamesListItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }

}
