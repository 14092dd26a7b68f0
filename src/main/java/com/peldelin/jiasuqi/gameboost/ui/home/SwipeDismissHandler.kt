/*
 * Handles dismiss-state changes for a list item: when the item is swiped toward the start past 65%
 * of screen width, it launches DeleteGameLaunch, using the offset that swipeHiddenLabel stores in
 * offxValue.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.material.DismissValue
import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwipeDismissHandler(
    private val scope: CoroutineScope,
    private val offxValue: MutableState<Float>,
    private val item: ServerData
) : (DismissValue)->Boolean {
    override fun invoke(it: DismissValue): Boolean {
        if (it == DismissValue.DismissedToStart) {
            // On a 1080 px wide screen the offset must be below -702 px.
            if (offxValue.value < -ScreenUtils.getScreenWidth() * 0.65) {
                scope.launch(block = DeleteGameLaunch(item))
            }
        }
        // It returns false in every case, so the requested state change is declined.
        return false
    }
}
