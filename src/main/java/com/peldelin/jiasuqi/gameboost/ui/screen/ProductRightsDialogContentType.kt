package com.peldelin.jiasuqi.gameboost.ui.screen

/**
 * Looks the item up (failing on an out-of-range index) and reports no content type.
 */
class ProductRightsDialogContentType(private val items: List<Any>) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        // This read only checks the index. Removing it stops out-of-range indexes from throwing.
        items[index]
        return null
    }
}
