package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.content.pm.PackageInfo
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.GoogleHelperData
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.chuanglan.shanyan_sdk.OneKeyLoginManager

object Dialog {
    /**
     * Each link is a pushStringAnnotation/pop pair around its styled text, so the annotation range
     * covers only the link title and not the plain text that follows.
     */
    internal val annotatedText = buildAnnotatedString {
        append("在您使用AK游戏加速前,请您阅读并了解:")
        pushStringAnnotation(
            tag = "tag",
            annotation = "https://www.vendor.example/html/service-agreement.html"
        )
        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
            append("《AK加速器用户协议》")
        }
        // Without this pop the annotation would also cover the text appended after it.
        pop()
        append("与")
        pushStringAnnotation(
            tag = "tag2",
            annotation = "https://www.vendor.example/html/privacy-agreement.html"
        )
        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
            append("《AK加速器隐私政策》")
        }
        pop()
        append("点击同意即表示您已阅读并同意全部政策和协议。")
    }

    private val annotatedTextDialog = buildAnnotatedString {
        append("继续登录步骤前，请阅读并同意")
        pushStringAnnotation(
            tag = "tag",
            annotation = "https://www.vendor.example/html/service-agreement.html"
        )
        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
            append("《天翼账号服务与协议》")
        }
        pop()
        append("和AK加速器的")
        // This annotation reuses tag "tag" and the same URL as the first link, so both titles
        // resolve to one target when looked up by tag.
        pushStringAnnotation(
            tag = "tag",
            annotation = "https://www.vendor.example/html/service-agreement.html"
        )
        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
            append("《用户协议》")
        }
        pop()
        append("及")
        pushStringAnnotation(
            tag = "tag2",
            annotation = "https://www.vendor.example/html/privacy-agreement.html"
        )
        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
            append("《隐私政策》")
        }
        pop()
        append("；首次登录将自动为您注册。")
    }

    /**
     * State held in the object lives for the whole process and is shared by every composition that
     * reads it.
     */
    val showOneClickTipsDialog: MutableState<Boolean> = mutableStateOf(false)

    @Composable
    fun oneClickTipsDialog() {
        CommonDialog(state = showOneClickTipsDialog, showCloseIcon = true) {
            setIcon(R.mipmap.ic_login_tips_dialog_top)
            setTitle("服务协议和隐私政策")
            setColorfulcontext(annotatedTextDialog)
            setPosBtnText("同意并继续")
            setNegBtnText("")
            setPosBtnClick {
                OneKeyLoginManager.getInstance().setCheckBoxValue(false)
            }
            setNegBtnClick { /*NOTHING*/ }
        }
    }

    private var updateData: UpdateV2Data? = null
    private val showUpdateDialog = mutableStateOf(false)
    private val showApplyAccDialog = mutableStateOf(false)

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ChooseModeBottomDialog(state: ModalBottomSheetState) {
        // content is empty, so this layout only hosts the sheet. The Float overload of
        // RoundedCornerShape takes pixels, so the 50f top corners scale with screen density.
        ModalBottomSheetLayout(
            sheetContent = {
                ChooseModeDialogContent()
            },
            sheetState = state,
            sheetShape = RoundedCornerShape(topStart = 50f, topEnd = 50f),
            sheetBackgroundColor = Color(0xFF394B56),
            content = {}
        )
    }

    internal var payDialogStr = "模式"
    internal val payDialogShowState = mutableStateOf(false)
    private val showStartVipTimeTipsState = mutableStateOf(false)
    private val showStopAccTipsState = mutableStateOf(false)
    private val accStopGame: MutableState<ServerData?> = mutableStateOf(null)
    private val showVipEndDialogState = mutableStateOf(false)
    private val readInstallListDialog = mutableStateOf(false)
    private val installListTipStr = mutableStateOf("为了使用游戏加速功能，我们将获取您的应用列表权限，读取本地的应用信息。")
    private val showAccStopDialogState = mutableStateOf(false)
    private val showAccingSwitchStopDialog = mutableStateOf(false)
    private var mainAdData: ActivityGetData.Data? = null
    private val showFirstAccTipsState = mutableStateOf(false)
    private val showGameUpdateDialog = mutableStateOf(false)
    private val showUpdateOrAccTips = mutableStateOf(false)
    /**
     * Defaults to a pair of no-ops, so both actions can be invoked safely before real ones are
     * assigned.
     */
    private var accUpdateAction: Pair<() -> Unit, () -> Unit> = Pair({}, {})
    private val showDownLoadingGameAccTips = mutableStateOf(false)
    private var downLoadingGameId = -1
    private val showNoSpaceDialogState = mutableStateOf(false)
    private var tipGameId: Int = 0
    internal val showMainAdDialog = mutableStateOf(false)
    private val showGoogleHelperDialog = mutableStateOf(false)
    private var googleHelperData: GoogleHelperData? = null
    private var dialogShowGame: ServerData? = null
    internal val showChooseGameDialog = mutableStateOf(false)
    internal var launchGameList: List<PackageInfo> = ArrayList()
    internal var gonggaoString = ""
    internal val showGongGaoDialog = mutableStateOf(false)
    private var adSDKinitCallBack: (() -> Unit)? = null
    private var switchVipDoneTimeAction: (() -> Unit)? = null
    /**
     * Read once, when the object is first accessed; later changes to the first-open flag do not
     * update this state.
     */
    private val showLaunchDialog = mutableStateOf(UserInfo.isFirstOpen())
    private var snackBarText = ""
    private var isSuccessToasst = true
    /**
     * Created once here, so every snackbar shown through this object shares one host and one
     * queue.
     */
    private val snackBarState: SnackbarHostState = SnackbarHostState()
}
