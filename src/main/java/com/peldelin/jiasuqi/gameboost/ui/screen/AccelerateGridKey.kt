package com.peldelin.jiasuqi.gameboost.ui.screen

internal class AccelerateGridKey(private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Grid items share no content type
        items[index]
        return null
    }
}
