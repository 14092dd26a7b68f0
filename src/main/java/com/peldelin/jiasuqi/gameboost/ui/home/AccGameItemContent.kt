package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DismissDirection
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.peldelin.jiasuqi.gameboost.mode.ServerData

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun LazyItemScope.AccGameItemContent(
    index: Int,
    items: List<ServerData>,
    scope: CoroutineScope,
    offxValue: MutableState<Float>
) {
    // index must lie within items, or this throws IndexOutOfBoundsException.
    val currentItem = items[index]
    val accGameDismissState = rememberDismissState(
        confirmStateChange = SwipeDismissHandler(scope, offxValue, currentItem)
    )
    // Only end-to-start swipes are allowed; offxValue is passed both to the confirm callback and
    // to the background.
    SwipeToDismiss(
        state = accGameDismissState,
        modifier = Modifier.fillMaxWidth(),
        directions = setOf(DismissDirection.EndToStart),
        dismissThresholds = { direction -> SwipeThresholdConfig(direction) },
        background = {
            swipeHiddenLabel(accGameDismissState, offxValue)(this)
        },
        dismissContent = {
            swipeItemContent(currentItem)(this)
        }
    )
}
