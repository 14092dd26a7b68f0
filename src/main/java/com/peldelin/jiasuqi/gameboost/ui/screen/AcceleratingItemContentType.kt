package com.peldelin.jiasuqi.gameboost.ui.screen

class AcceleratingItemContentType(
        private val items: List<Pair<String, Int>>
    ) : (Int) -> Any? {
        // Items share a single content type, so no type is reported.
        override fun invoke(index: Int): Any? {
            // Reads the item only so an out-of-range index still throws.
            items[index]
            return null
        }
    }
