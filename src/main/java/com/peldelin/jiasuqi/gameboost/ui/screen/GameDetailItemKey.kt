/*
 * Turns a key function taking both index and item into the index-only key function a lazy list
 * expects, by looking the item up in items.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2

class GameDetailItemKey(
    private val key: (idx: Int, req: GameDetailDataV2.RelatedGameData) -> Any,
    private val items: List<GameDetailDataV2.RelatedGameData>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }

}
