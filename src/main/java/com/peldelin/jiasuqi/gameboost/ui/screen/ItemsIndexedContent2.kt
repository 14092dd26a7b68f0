package com.peldelin.jiasuqi.gameboost.ui.screen

class ItemsIndexedContent2(
    private val items: List<Any>,
) : (Int) -> Any? {
    // No content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Kept for the bounds check, so out-of-range indices still throw.
        items[index]
        return null
    }
}
