/*
 * Builds each lazy-list key by passing the index and its item to key.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.UseLogData

class UseHisItemKey(
    private val key: (Int, UseLogData) -> Any,
    private val items: List<UseLogData>
) {
    operator fun invoke(index: Int) = key(index, items[index])
}
