/*
 * Adapts a server list to a lazy-grid item callback, drawing the server at each index with
 * Dialog.ServerItemView against a single shared game.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.peldelin.jiasuqi.gameboost.mode.ServerData

internal class ServiceChooseItemContent(
    private val items: List<ServerData.Server>,
    private val game: ServerData?
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope, index: Int) {
        // This throws if index is outside items. The game!! below also throws when game is null.
        val server = items[index]
        Dialog.ServerItemView(
            data = server,
            game = game!!,
            index = index
        )
    }
}
