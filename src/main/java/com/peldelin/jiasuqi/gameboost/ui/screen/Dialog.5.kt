/*
 * Keeps app-wide dialog visibility as Compose mutable state on a singleton, so any caller can open
 * a dialog imperatively while the matching composable in the UI tree redraws when the flag flips.
 * Each show function first writes plain fields (update data, label, game id, callback) and then
 * sets the flag, so the composables read the new values on recomposition. The composables clear
 * the flag on dismissal, and the plain fields keep their last values.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

object Dialog {

    private var updateData: UpdateV2Data? = null
    private val showUpdateDialog = mutableStateOf(false)

    fun showUpdate(data: UpdateV2Data) {
        // updateData is not state; it must be set before the flag changes.
        updateData = data
        showUpdateDialog.value = true
    }

    @Composable
    fun UpdateDialog() {
        val downloadViewModel = viewModel<DownloadViewModel>()
        // update_logic 10 is a forced update: the dialog cannot be dismissed
        val isForced = updateData?.let { it.update_logic == 10 } ?: false
        val downloadStatus = downloadViewModel.downloadSpeed

        if (showUpdateDialog.value) {
            // With a forced update (update_logic 10), both back press and outside taps are
            // disabled, so neither of them triggers onDismissRequest.
            androidx.compose.ui.window.Dialog(
                onDismissRequest = { showUpdateDialog.value = false },
                properties = DialogProperties(
                    dismissOnBackPress = !isForced,
                    dismissOnClickOutside = !isForced
                )
            ) {
                updateDialogContent(updateData, isForced, downloadViewModel)
            }
        }
    }



    /**
     * 多次提示
     * */
    @Composable
    fun PushTipsDialog(showDialog: MutableState<Boolean>) {
        if (showDialog.value) {
            // remember keyed on showDialog keeps one dismiss lambda per state object across
            // recompositions.
            androidx.compose.ui.window.Dialog(onDismissRequest = remember(showDialog) {
                { showDialog.value = false }
            }) {
                pushTipsDialogContent(showDialog)
            }
        }
    }

    /**
     * 订阅dialog
     * */
    private var payDialogStr = "" // "线路" or "模式"
    private val payDialogShowState = mutableStateOf(false)


    fun showPayDialog(isSelectNode: Boolean) {
        payDialogStr = if (isSelectNode) {
            "线路"
        } else {
            "模式"
        }
        payDialogShowState.value = true
    }

    @Composable
    fun PayDialog() {
        val navHostController = LocalNavController.current
        if (payDialogShowState.value) {
            // Dismissing only clears the flag, and payDialogStr keeps its last label until the
            // next show call.
            androidx.compose.ui.window.Dialog(onDismissRequest = { payDialogShowState.value = false }) {
                payDialogContent(navHostController)
            }
        }
    }

    var tipGameId = 0
    private val showStartVipTimeTipsState = mutableStateOf(false)
    //VIP 时间切换完成后执行的操作
    var switchVipDoneTimeAction : (() ->Unit)?  = null
    /**
     * Shares payDialogStr with showPayDialog, so whichever call ran last decides the label.
     */
    fun showStartVipTimeDialog(isSelectNode: Boolean, gameId: Int,action: (() ->Unit)?=null) {
        tipGameId = gameId
        payDialogStr = if (isSelectNode) {
            "线路"
        } else {
            "模式"
        }
        showStartVipTimeTipsState.value = true
        switchVipDoneTimeAction = action
    }


}
