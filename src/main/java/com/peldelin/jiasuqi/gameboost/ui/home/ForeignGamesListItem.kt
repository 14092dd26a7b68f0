/*
 * Draws the list row at the given index with HotGameListItem2, passing the fixed value 3, and asks
 * the view model for more foreign games when the row is near the end of tempList.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

internal class ForeignGamesListItem(
    private val items: List<ServerData>,
    private val tempList: List<ServerData>,
    private val viewModel: AkMainViewModel
) :
    @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope,index: Int) {
        val data = items[index]
        HotGameListItem2(data, index, 3)
        // 如果列表迫近底部，再加载数据
        LaunchedEffect(tempList.size) {
            // The effect is keyed on tempList.size, so it runs again when the list grows. With 20
            // entries, only index 19 passes (20 - 19 = 1); index 18 gives 2 and does not.
            if (tempList.size - index < 2){
                viewModel.getForeignGameList()
            }
        }
    }
}
