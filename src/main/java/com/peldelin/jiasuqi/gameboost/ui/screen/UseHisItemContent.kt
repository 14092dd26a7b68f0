/*
 * Renders one use-log row from items and asks the view model for the next page when that row is at
 * the end of the list for the selected tab.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.mode.UseLogData
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel

class UseHisItemContent(
    private val items: List<UseLogData>,
    private val selectIndex: MutableState<Int>,
    private val usedList: List<UseLogData>,
    private val addTimeList: List<UseLogData>,
    private val viewModel: UserCenterViewModel
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val data = items[index]
        // 使用记录
        usehisItem(data)

        // The effect is keyed on the active list's size, so the check reruns whenever a page is
        // appended and the count changes.
        LaunchedEffect(if (selectIndex.value == 0) usedList.size else addTimeList.size) {
            if (selectIndex.value == 0) {
                // This fetches only when index is the last entry. With size 20, index 19 gives 1 <
                // 2 and loads, while index 18 gives 2 and does not.
                if (usedList.size - index < 2) {
                    viewModel.getUsedListLog()
                }
            } else {
                if (addTimeList.size - index < 2) {
                    viewModel.getAddTimeListLog()
                }
            }
        }
    }
}
