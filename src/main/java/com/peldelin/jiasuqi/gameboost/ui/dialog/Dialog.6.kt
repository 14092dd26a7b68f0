package com.peldelin.jiasuqi.gameboost.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ad.GMAdManagerHolder
import com.peldelin.jiasuqi.gameboost.db.GameAccListDao
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.screen.localNavController
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object Dialog {


    /**
     * Replaced on every showReadInstallListTipsDialog call, and becomes null when no success
     * callback is passed.
     */
    var adSDKinitCallBack : (() -> Unit)? = null


    private val showStopAccTipsState : MutableState<Boolean> = mutableStateOf(false)
    /**
     * When this is null, confirming only closes the dialog and stops nothing.
     */
    private val accStopGame: MutableState<ServerData?> = mutableStateOf(null)

    val showVipEndDialogState : MutableState<Boolean> = mutableStateOf(false)

    private val readInstallListDialog : MutableState<Boolean> = mutableStateOf(false)

    private val installListTipStr  : MutableState<String> = mutableStateOf("")


    val showAccStopDialogState: MutableState<Boolean> = mutableStateOf(false)
    val showAccingSwitchStopDialog: MutableState<Boolean> = mutableStateOf(false)
    val showFirstAccTipsState: MutableState<Boolean> = mutableStateOf(false)




    @Composable
    fun StopAccTips() {
        val coroutineScope = rememberCoroutineScope()
        // This lookup runs again on every recomposition; the name stays empty when the DAO or the
        // game record is missing.
        val gameAccListDao : GameAccListDao? = gameAccListDao()
        var acc_game_name : String ?= ""
        gameAccListDao?.let {
            val gameData = it.getGameById(accGameId.value)
            gameData?.let {
                acc_game_name = it.game_name
            }
        }
        val appViewModel = viewModel<AccViewModel>()

        // Tapping outside does not dismiss it, so the user must pick one of the two buttons.
        CommonDialog(showStopAccTipsState,
            isOutsideCancelable = false
        ) {
            icon = R.mipmap.ic_dialog_modo_warning
            title = "温馨提示"
            context = "切换加速将断开已加速的游戏，是否要继续加速？"
            posBtnText = "确定"
            negBtnText = "取消"

            // 点击确定按钮后的回调
            posBtnClick = {
                accStopGame.value?.let { gameData ->
                    MainScope().launch {
                        // MainScope is not tied to this composable, so the stop keeps running
                        // after the dialog closes and leaves composition.
                        stopAccountGame(gameData, appViewModel)
                    }
                }

                showStopAccTipsState.value = false
            }

            // 点击取消按钮后的回调
            negBtnClick =   {
                showStopAccTipsState.value = false
            }
        }
    }






    @Composable
    fun VipEndDialog() {
        val appNavController = localNavController.current
        CommonDialog(showVipEndDialogState) {

            icon = R.mipmap.ic_dialog_modo_warning
            title = "VIP到期，加速已断开"
            posBtnText = "立即续费"
            negBtnText = "退出"

            // 点击确定按钮后的回调
            posBtnClick = {
                appNavController.navigate("charge"){
                    // Keeps a second charge screen from stacking when it is already on top.
                    launchSingleTop = true
                }
                showVipEndDialogState.value = false
                addSensorsEventV2(
                    "Recharge_page",
                    mapOf(
                        "source" to "2",
                        "isVip" to UserInfo.isVip().toString()
                    )
                )
            }
            // 点击取消按钮后的回调
            negBtnClick =   {
                showVipEndDialogState.value = false
            }
        }
    }
    fun showReadInstallListTipsDialog(str : String ="为了使用游戏加速功能，我们将获取您的应用列表权限，读取本地的应用信息。",success: (() -> Unit)? = null){
        installListTipStr.value = str
        readInstallListDialog.value = true
        adSDKinitCallBack = success
    }




    @Composable
    fun readInstallAppListTipsDialog(){
        CommonDialog(readInstallListDialog,
            isNegativeHidden = true
        ) {

            icon = R.mipmap.ic_ak_logo
            title = "温馨提示"
            context = installListTipStr.value
            posBtnText = "好的"
            // Empty label together with isNegativeHidden leaves a single button.
            negBtnText = ""
            // 点击确定按钮后的回调
            posBtnClick = {
                GMAdManagerHolder.init(App.application!!)
                MainScope().launch {
                    // The ad SDK is initialised before the permission request starts;
                    // App.application must be non-null or this click throws.
                    requestInstallListPermission()
                }
                readInstallListDialog.value = false
            }
            // 点击取消按钮后的回调
            negBtnClick =   {
                readInstallListDialog.value = false
            }
        }
    }



    @Composable
    fun accStopDialog(navController: NavController){
        // Not cancelable, so it only closes through a button, and both buttons also pop the back
        // stack.
        CommonDialog(showAccStopDialogState,
            isCancelable = false
        ) {

            icon =  R.mipmap.ic_acc_error
            // The leading newline pushes the title down one line.
            title = "\n加速已断开！"
            posBtnText = "请重新加速"
            negBtnText = ""

            // 点击确定按钮后的回调
            posBtnClick = {
                navController.popBackStack()
                showAccStopDialogState.value = false
            }
            // 点击取消按钮后的回调
            negBtnClick =   {
                navController.popBackStack()
                showAccStopDialogState.value = false
            }
        }
    }


    @Composable
    fun accingStopVipTimeDialog(onPosClick :() ->  Unit){
        CommonDialog(showAccingSwitchStopDialog) {

            icon = R.mipmap.ic_dialog_modo_warning
            title = "关闭计时后加速将立即断开，游戏可能断线，请确定要停止计时吗？"
            // Button roles are swapped here: the positive button only closes the dialog, and the
            // negative one runs onPosClick and then closes.
            posBtnText = "取消"
            negBtnText = "确认"

            posBtnClick = {

                showAccingSwitchStopDialog.value = false
            }
            // 确认停止计时
            negBtnClick =   {
                onPosClick()
                showAccingSwitchStopDialog.value = false
            }
        }

    }


}
