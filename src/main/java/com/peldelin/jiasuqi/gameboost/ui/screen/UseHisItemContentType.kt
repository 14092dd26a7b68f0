/*
 * Returns a null content type for every in-range item, so all items share one type.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.UseLogData

class UseHisItemContentType(
    private val items: List<UseLogData>
) {
    operator fun invoke(index: Int): Any? = when (items[index]) {
        else -> null
    }
}
