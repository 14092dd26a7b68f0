package com.peldelin.jiasuqi.gameboost.ui.screen

// Maps a list index to the content type of the item at that index.
class ItemsContentTypeSelector(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items fails at items[index] before contentType runs.
        return contentType(items[index])
    }
}
