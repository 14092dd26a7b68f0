/*
 * Renders one lazy-list row by index: the element at that index is cast to a charge history entry
 * and passed to orderHistoryItem.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryData

class ChargeOrderHistoryItemContent(private val items: List<Any>) :
    @Composable
    (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An element of any other type throws ClassCastException here, and an out-of-range index
        // throws from the list.
        val item = items[index] as ChargeHistoryData.ChargeHisItem
        orderHistoryItem(item)
    }
}
