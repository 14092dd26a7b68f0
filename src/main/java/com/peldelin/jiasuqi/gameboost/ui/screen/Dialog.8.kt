/*
 * Holds app-wide Compose dialog state and the composables that render it. Callers set a flag, or
 * call showGameDownLoadDialog, which also stores the game. The matching composable, placed in the
 * UI tree, then shows its dialog. dialogShowGame is shared with launchDialog, so it must be set
 * before showLaunchDialog is raised for launch content to appear.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.window.Dialog as AndroidDialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

// App-wide dialogs; each one is shown while its MutableState flag is true.
object Dialog {

    /**
     * Game last passed to showGameDownLoadDialog and read by launchDialog; while null,
     * launchDialog shows no content.
     */
    var dialogShowGame: ServerData? = null


    val showFirstAccTipsState = mutableStateOf(false)
    @Composable
    fun FirstAccTipsDialog() {
        val vm: AccViewModel = viewModel()
        if (showFirstAccTipsState.value) {
            // Keyed on Unit, so firstAccTipsEffect runs once each time the dialog enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) { vm.firstAccTipsEffect() }
            // Back press and outside taps don't close this dialog, so hiding it relies on code
            // setting showFirstAccTipsState to false.
            AndroidDialog(onDismissRequest = { showFirstAccTipsState.value = false }, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
                vm.firstAccTipsContent()
            }
        }
    }

    val showGameUpdateDialog = mutableStateOf(false)
    /**
     * The game is stored before the flag is raised, so a dialog reading dialogShowGame sees it on
     * its first composition.
     */
    fun showGameDownLoadDialog(data: ServerData) {
        dialogShowGame = data
        showGameUpdateDialog.value = true
    }

    @Composable
    fun GameUpdateDialog() {
        if (showGameUpdateDialog.value) {
            AndroidDialog(
                onDismissRequest = { showGameUpdateDialog.value = false },
            ) {
            }
        }
    }

    data class CommonDialogState(
        val icon: Int = R.mipmap.ic_dialog_modo_tips,
        val title: String = "title",
        val posBtnText: String = "确定",
        val negBtnText: String = "取消",
        val posBtnClick: (() -> Unit)? = null,
        val negBtnClick: (() -> Unit)? = null,
    )

    val showNoSpaceDialogState = mutableStateOf(false)

    @Composable
    fun noSpaceTips() {
        /**
         * Only a positive click handler is given, and it hides the dialog by clearing
         * showNoSpaceDialogState.
         */
        CommonDialog(
            showDialog = showNoSpaceDialogState, CommonDialogState(
                icon = R.mipmap.ic_no_space,
                title = "手机空间不足 \n手机太挤啦，清理后游戏才可以下载哟",
                posBtnText = "我知道了",
                negBtnText = "",
                posBtnClick = { showNoSpaceDialogState.value = false }
            )
        )
    }


    val showLaunchDialog = mutableStateOf(false)

    @Composable
    fun launchDialog() {
        if (showLaunchDialog.value) {
            // Read inside the flag check, so the navigation controller is looked up only while the
            // dialog is showing.
            val navController: NavHostController = LocalNavController.current
            AndroidDialog(
                onDismissRequest = { showLaunchDialog.value = false },
                properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
            ) {
                // Passes a callback that navigates to the game-play screen for the stored game; if
                // dialogShowGame is null, the window opens empty.
                dialogShowGame?.let { LaunchingContent { navController.toGamePlay(it) } }
            }
        }
    }
}
