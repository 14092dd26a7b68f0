/*
 * Index-based item renderer for a lazy list. It draws DownloadListItem for items[index] with the
 * view model's current chooseTab value.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

/** `itemContent = { index -> DownloadListItem(items[index]!!, chooseTab) }` */
class ItemContentLambda(
    private val items: List<DownLoadGameInfo?>,
    private val viewModel: DownloadViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index]!! throws a NullPointerException when the entry at that index is null.
        DownloadListItem(
            items[index]!!,
            viewModel.chooseTab.value
        )
    }
}
