/*
 * Fills a lazy grid with one Dialog.ServerItemView per VIP server and uses no keys and no custom
 * spans. Every cell passes game!!, so game must be non-null when the grid composes.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.peldelin.jiasuqi.gameboost.mode.ServerData

class VipServerGrid(
    private val vipServerList: List<ServerData.Server>,
    private val game: ServerData?,
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        lazyVerticalGrid.items(
            vipServerList.size,
            null, null,
            { index ->
                vipServerList[index]
                // The index is only checked against the list bounds, so every cell gets a null
                // content type.
                null
            }
        ) { index ->
            Dialog.ServerItemView(
                vipServerList[index],
                game!!
            )
        }
    }
}
