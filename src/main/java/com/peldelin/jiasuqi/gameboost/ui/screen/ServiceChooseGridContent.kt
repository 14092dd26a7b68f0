/*
 * Builds the lazy-grid body that lists free servers, composing one Dialog.ServerItemView cell for
 * each entry of freeServerList and pairing every cell with the same game.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ServerData

internal class ServiceChooseGridContent(
    private val freeServerList: List<ServerData.Server>,
    private val game: ServerData?,
) : (LazyGridScope) -> Unit {
    override fun invoke(gridScope: LazyGridScope): Unit = with(gridScope) {
        // A null key provider makes the grid key cells by their position.
        val itemKeyProvider: ((index: Int) -> Any)? = null
        val itemContentTypeProvider: (index: Int) -> Any? = { index -> null }
        // game must be non-null by the time any cell composes; an empty list composes no cells, so
        // game is then never read.
        val itemContent: @Composable LazyGridItemScope.(index: Int) -> Unit = { index ->
            Dialog.ServerItemView(freeServerList[index], game!!)
        }
        items(
            freeServerList.size,
            itemKeyProvider,
            null,
            itemContentTypeProvider,
            itemContent
        )
    }
}
