package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import kotlinx.coroutines.launch

/**
 * Process-wide dialog state; each dialog composable draws nothing until its flag is true, so
 * setting a flag from anywhere shows that dialog.
 */
object Dialog {
    val showUpdateDialog: MutableState<Boolean> = mutableStateOf(false)
    val showApplyAccDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Read by the tips title, so showPayDialog or showStartVipTimeDialog must run first, or the
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var payDialogStr: String
    private val payDialogShowState: MutableState<Boolean> = mutableStateOf(false)
    private val showStartVipTimeTipsState: MutableState<Boolean> = mutableStateOf(false)

    @Composable
    fun CommonDialog(
        showDialog: MutableState<Boolean>,
        dismissible: Boolean = true,
        dismissOnAction: Boolean = true,
        showDivider: Boolean = false,
        extraAction: () -> Unit = {},
        autoDismiss:Boolean= true,
        data: (CommonDialogState.() -> Unit)
    ) {
        if (showDialog.value) {
            val window= LocalContext.current.resources.displayMetrics.widthPixels
            // The builder runs again on every recomposition while the dialog is shown.
            val dialogState = CommonDialogState().apply(data)
            androidx.compose.ui.window.Dialog(
                onDismissRequest = {
                     showDialog.value = false
                    Log.d("", "CommonDialog:Dismissed ")
                                   },
                properties = DialogProperties(
                    dismissible, dismissible
                )
            ) {
                CommonDialog3(window,showDivider,extraAction,showDialog,dialogState,dismissOnAction,autoDismiss)
            }
        }
    }


    @Composable
    fun UpdateDialog() {
        val downloadViewModel: DownloadViewModel = viewModel()
        // A null updateData gives false, leaving the dialog dismissible; only update_logic 30
        // blocks back and outside-tap dismissal.
        val forceUpdate = updateData?.update_logic == 30
        val downloadSpeed = downloadViewModel.downloadSpeed
        if (showUpdateDialog.value) {
            androidx.compose.ui.window.Dialog(onDismissRequest = {
                showUpdateDialog.value = false
            }, properties = DialogProperties(!forceUpdate, !forceUpdate)) {
                UpdateDialog2(forceUpdate, updateData, downloadViewModel)
            }
        }
    }

    /**
     * Must be set before showUpdateDialog turns true, because it is read when the dialog composes.
     */
    var updateData: UpdateV2Data? = null

    @Composable
    fun PushTipsDialog(showDialog: MutableState<Boolean>){
        if (showDialog.value) {
            androidx.compose.ui.window.Dialog(
                onDismissRequest = {
                    showDialog.value = false
                }) {
                PushTipsDialog2(showDialog)
            }
        }
    }

    fun showPayDialog(isSelectNode: Boolean) {
        payDialogStr = if (isSelectNode) "线路" else "模式"
        payDialogShowState.value = true
    }

    @Composable
    fun PayDialog() {
        val navController = LocalNavController.current
        if (payDialogShowState.value) {
            androidx.compose.ui.window.Dialog(
                onDismissRequest = {
                    payDialogShowState.value = false
                }
            ) {
                PayDialog2(navController)
            }
        }
    }

    var tipGameId = 0
    /**
     * A later call overwrites tipGameId, the label and the callback from an earlier one.
     */
    fun showStartVipTimeDialog(isSelectNode: Boolean,gameId:Int,action: (()->Unit)?=null) {
        tipGameId=gameId
        payDialogStr = if (isSelectNode) "线路" else "模式"
        showStartVipTimeTipsState.value = true
        switchVipDoneTimeAction = action
    }
    var switchVipDoneTimeAction:(()->Unit)?=null

    @Composable
    fun StartVipTimeTips() {
        val akMainViewModel: AkMainViewModel = viewModel()
        val scope=rememberCoroutineScope()
        // dismissOnAction is false, so the positive button leaves the dialog open until the
        // callback chain below hides it.
        CommonDialog(showDialog = showStartVipTimeTipsState, dismissOnAction = false) {
            icon = R.mipmap.ic_dialog_acc
            title = "当前${payDialogStr}为付费${payDialogStr}，是否立即开启加速计时？"
            posBtnText = "开启并加速"
            negBtnText = "取消"
            posBtnClick = {
                switchVipTime(1) {
                    showMobileTimeTipsDialog{
                        scope.launch {
                            startVipTimeTipsBlock()
                        }
                        // Hidden only after the timer work is launched, and only on the success
                        // path.
                        showStartVipTimeTipsState.value=false
                        // PC tips appear only while PC acceleration runs and the user has not
                        // opted out.
                        if (AkMainViewModel.isPcAccing().value && !UserInfo.doNotShowAccTips) {
                            showPcAccTipsDialog.value = true
                        }
                    }
                }
            }
            negBtnClick = {
                showStartVipTimeTipsState.value = false
            }
        }
    }

    val showStopAccTipsState: MutableState<Boolean> = mutableStateOf(false)

    val accStopGame: MutableState<ServerData?> = mutableStateOf(null)


}
