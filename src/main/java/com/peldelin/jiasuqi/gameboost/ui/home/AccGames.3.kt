package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.ui.screen.TextFlipView
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reading value during composition makes the caller recompose whenever the matching writer changes
 * it.
 */
private fun readBoolState(state: MutableState<Boolean>) = state.value

private fun writeBoolState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readLongStateFirst(state: MutableState<Long>) = state.value

private fun writeLongStateFirst(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readLongStateSecond(state: MutableState<Long>) = state.value

private fun writeLongStateSecond(state: MutableState<Long>, value: Long) {
    state.value = value
}

private fun readStringState(state: MutableState<String>) = state.value

// Sends the user to login when not signed in; otherwise launches the item's work in the scope.
private fun onAccGameClick(
    navController: NavHostController,
    scope: CoroutineScope,
    info: DownLoadGameInfo?,
    itemData: ServerData,
    viewModel: AccViewModel
) {
    // Login is checked on every call, so signing in later takes effect on the next click.
    if (UserInfo.isLogin()) {
        // accGameListItemLaunch builds the coroutine body and receives info even when it is null.
        // The coroutine runs in the caller's scope and is cancelled with it.
        scope.launch(block = accGameListItemLaunch(info, itemData, viewModel))
    } else {
        startLoginActivity(navController)
    }
}

private fun readStringStateNested(state: MutableState<String>) = state.value

@Composable
private fun gameActivity(activityList: MutableList<ToolDataV2>) {
    TextFlipView(activityList)
}
