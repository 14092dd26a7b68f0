package com.peldelin.jiasuqi.gameboost.ui.screen

class PubgGridItemType(private val items: List<Any>) : (Int) -> Any? {
    // Items share no content type; the lookup only validates the index.
    override fun invoke(p1: Int): Any? {
        items[p1]
        // Null for every index gives all items one shared content type.
        return null
    }
}
