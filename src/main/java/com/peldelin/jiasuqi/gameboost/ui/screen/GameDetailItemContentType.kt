package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2

class GameDetailItemContentType(private val items: List<GameDetailDataV2.RelatedGameData>) :
    (Int) -> Any? {
    /**
     * An index outside items still throws, even though the result is unused.
     */
    override fun invoke(p1: Int): Any? {
        // The item is only looked up; all items share the same (null) content type.
        items[p1]
        return null
    }

}
