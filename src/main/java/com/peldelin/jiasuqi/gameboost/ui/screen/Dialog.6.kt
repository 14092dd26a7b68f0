/*
 * Renders app dialogs as Compose functions over visibility flags kept in a singleton, each handing
 * one flag plus a CommonDialogState (image, message, button labels, two click callbacks) to
 * CommonDialog. The callbacks clear flags, stop the VPN service, start acceleration or navigate.
 * The timing dialog also animates AkMainViewModel.acceleratedProgress before starting acceleration
 * and navigating.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Dialog {

    /**
     * Picks the image (ic_pay_node only when equal to "线路") and is spliced into the message;
     * string concatenation writes null as "null".
     */
    private var payDialogStr: String? = null

    /**
     * Private, so only this object can set it; CommonDialog receives it as its visibility state.
     */
    private val showStartVipTimeTipsState = mutableStateOf(false)

    val showStopAccTipsState = mutableStateOf(false)

    val showVipEndDialogState = mutableStateOf(false)

    val showAccStopDialogState = mutableStateOf(false)

    val showAccingSwitchStopDialog = mutableStateOf(false)

    // 弹窗：是否开启计时
    @Composable
    fun StartVipTimeTips() {
        val akMainViewModel = viewModel<AkMainViewModel>()
        val lastScope = rememberCoroutineScope()
        val dialogData = CommonDialogState(
            imgDraw = if (payDialogStr == "线路") R.mipmap.ic_pay_node else R.mipmap.ic_pay_mode,
            infoContent = "当前" + payDialogStr + "为付费模式，\n是否立即开启加速计时？",
            titlePos = "开启并加速",
            titleNeg = "取消",
            clickPos = { // 启动并加速
                akMainViewModel.acceleratedState = 0
                lastScope.launch {
                    // acceleratedState is already 0 here, so the progress runs in that state after
                    // this short pause.
                    delay(200)
                    (0..100).forEach {
                        delay(5)
                        // Each of the five ramps makes 101 steps of 5 ms; in this first one it=50
                        // gives 2f and it=100 gives 4f, the start of the next ramp, so the value
                        // climbs 0→4→24→54→84→100 without jumps.
                        akMainViewModel.acceleratedProgress = 0 + it * 4f / 100
                    }
                    (0..100).forEach {
                        delay(5)
                        akMainViewModel.acceleratedProgress = 4f + it * 20f / 100
                    }
                    (0..100).forEach {
                        delay(5)
                        akMainViewModel.acceleratedProgress = 24f + it * 30f / 100
                    }
                    (0..100).forEach {
                        delay(5)
                        akMainViewModel.acceleratedProgress = 54f + it * 30f / 100
                    }
                    (0..100).forEach {
                        delay(5)
                        akMainViewModel.acceleratedProgress = 84f + it * 16f / 100
                    }
                    (0..100).forEach {
                        delay(5)
                        // Holds 100f for another 101 delays, bringing the whole run to about 606
                        // steps, over three seconds.
                        akMainViewModel.acceleratedProgress = 100f
                    }
                    // Launched only once the animation ends; progress is reset to 0f after state
                    // becomes 1 so a later run starts from zero, and the ?. call skips navigation
                    // when navRouteNav is null.
                    lastScope.launch {
                        Utils.showToast("VIP已开启计时")
                        akMainViewModel.startAk()
                        akMainViewModel.acceleratedState = 1
                        akMainViewModel.acceleratedProgress = 0f
                        toast("已开始加速")
                        navRouteNav?.navigate(Router.ACC_ING)
                    }
                }
            },
            clickNeg = {
            }
        )

        CommonDialog(showDialog = showStartVipTimeTipsState, dialogData)
    }

    @Composable
    fun StopAccTips() {
        val lastScope = rememberCoroutineScope()
        val dialogData = CommonDialogState(R.mipmap.ic_dialog_modo_warning,
            "当前正在加速其他游戏，是否停止加速？", "确定", "取消", clickPos = {
                lastScope.launch {
                    // The flag is cleared before stopVpnService runs, inside the remembered scope.
                    showStopAccTipsState.value = false
                    stopVpnService()
                }
            }, clickNeg = {
            }
        )
        CommonDialog(showDialog = showStopAccTipsState, dialogData)
    }

    @Composable
    fun VipEndDialog() {
        val navController = LocalNavController.current
        // The positive button opens the VIP screen and sets mPaySuccessFlag back to null; the
        // negative one does nothing.
        val dialogData = CommonDialogState(R.mipmap.ic_dialog_modo_warning,
            "VIP到期，加速已断开", "立即续费", "退出", clickPos = {
                navController.navigate(Router.VIP)
                mPaySuccessFlag.value = null
            },
            clickNeg = {
            }
        )
        CommonDialog(showDialog = showVipEndDialogState, dialogData)
    }

    @Composable
    fun accStopDialog(navController: NavController) {
        val dialogData = CommonDialogState(R.mipmap.ic_acc_error,
            "\n加速已断开！", "请重新加速", "", {
                // Navigates home first, then hides the dialog.
                navController.navigate(Router.HOME)
                showAccStopDialogState.value = false
            },
            {
            }
        )
        CommonDialog(showDialog = showAccStopDialogState, dialogData)
    }

    /**
     * Labels are swapped against the callbacks: the positive button, labelled "取消", only closes,
     * while the negative, labelled "确认", runs the caller's onPosClick and then closes.
     */
    @Composable
    fun accingStopVipTimeDialog(onPosClick: () -> Unit) {
        val clickPos: () -> Unit = { showAccingSwitchStopDialog.value = false }
        // Kept across recompositions until the callback changes
        val clickNeg = remember(onPosClick) {
            {
                onPosClick.invoke()
                showAccingSwitchStopDialog.value = false
            }
        }
        val dialogData = CommonDialogState(R.mipmap.ic_dialog_modo_warning,
            "关闭计时后加速将立即断开，游戏可能断线，请确定要停止计时吗？", "取消", "确认",
            clickPos = clickPos, clickNeg = clickNeg
        )
        CommonDialog(showDialog = showAccingSwitchStopDialog, dialogData)
    }

}
