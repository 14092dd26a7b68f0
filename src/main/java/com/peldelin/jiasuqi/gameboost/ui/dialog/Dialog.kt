/*
 * Holds the app's Compose dialogs and the mode bottom sheet, together with the state that decides
 * when each one shows. Most dialogs follow one pattern: a show* helper stores its payload in a
 * plain var, then sets a MutableState flag. A composable in this object reads that flag and draws
 * the dialog only while it is true. Simple dialogs go through CommonDialog, which builds a
 * CommonDialogState from a receiver lambda and passes it to CommonDialogContent. Button handlers
 * either clear their own flag or hand off to view-model functions such as accBtnClickAfterStop,
 * stopAccTipsAction and switchVipTime. The payload must be written before the flag, because plain
 * vars do not trigger recomposition.
 */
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
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.yunshuBaseUrl
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.startLoginActivity
import com.peldelin.jiasuqi.gameboost.viewmodel.currentMode
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import androidx.navigation.NavController
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.ad.GMAdManagerHolder
import com.peldelin.jiasuqi.gameboost.db.GameAccListDao
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import kotlinx.coroutines.MainScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Checkbox
import androidx.compose.material.TextButton
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.ui.screen.CommonBtnView
import com.peldelin.jiasuqi.gameboost.ui.screen.LaunchDialogContent
import com.peldelin.jiasuqi.gameboost.ui.screen.PayDialogContent
import com.peldelin.jiasuqi.gameboost.ui.screen.UpdateDialogContent
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.util.getFormatFileSize
import com.blankj.utilcode.util.NetworkUtils
import com.peldelin.jiasuqi.gameboost.util.launchAPK
import com.peldelin.jiasuqi.gameboost.util.toast
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.text.AnnotatedString
import com.peldelin.jiasuqi.gameboost.util.ggdDocumentFilePath
import androidx.compose.foundation.Canvas
import androidx.compose.ui.geometry.Offset
import com.peldelin.jiasuqi.gameboost.ui.screen.ApplyGameDialogContent

/**
 * A Kotlin object, so every flag and payload below is one process-wide instance shared by all
 * screens. A flag only has a visible effect while the composable that reads it is in the
 * composition somewhere.
 */
object Dialog {
    /**
     * Two clickable links sit in this text. The first is marked with tag "tag" and the second with
     * "tag2", and each annotation value is the page to open. A click handler finds the link by
     * calling getStringAnnotations at the clicked offset.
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
        // This pop closes the annotation pushed just above. Without it, "与" and everything after
        // it would stay inside the annotated range, and taps on that plain text would resolve to
        // the link.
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

    /**
     * Used only as the colourful content of oneClickTipsDialog. It has three linked spans: the
     * first two share tag "tag" and the third uses "tag2", so a handler that looks up by tag name
     * treats the first two alike.
     */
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
     * Setting this to true shows oneClickTipsDialog, as long as that composable is composed.
     * CommonDialog sets it back to false when the dialog is dismissed.
     */
    val showOneClickTipsDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Agreement prompt for one-key login. It uses the setter-style builders of CommonDialogState,
     * shows a close icon, and passes an empty negative label.
     */
    @Composable
    fun oneClickTipsDialog() {
        CommonDialog(showDialog = showOneClickTipsDialog, showCloseIcon = true) {
            setIcon(R.mipmap.ic_login_tips_dialog_top)
            setTitle("服务协议和隐私政策")
            setColorfulcontext(annotatedTextDialog)
            setPosBtnText("同意并继续")
            setNegBtnText("")
            setPosBtnClick {
                // Marks the agreement checkbox as checked on the one-key login manager singleton.
                // That is the only thing this handler does itself.
                OneKeyLoginManager.getInstance().setCheckBoxValue(true)
            }
            setNegBtnClick { /*NOTHING*/ }
        }
    }

    /**
     * Read by UpdateDialog on every composition, so it must be set before showUpdateDialog turns
     * true. If it is null, the dialog is not forced and UpdateDialogContent receives null.
     */
    var updateData: UpdateV2Data? = null
    val showUpdateDialog = mutableStateOf(false)
    /**
     * Flag for ApplyGameDialog. Its onDismissRequest clears it.
     */
    val showApplyAccDialog = mutableStateOf(false)

    /**
     * Passing an empty content lambda means the layout adds nothing under the sheet, so only the
     * sheet responds to state. The Float corner radii of 50f are pixel values, not dp.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun ChooseModeBottomDialog(state: ModalBottomSheetState) {
        ModalBottomSheetLayout(
            sheetContent = {
                chooseModeBottomDialog()
            },
            sheetState = state,
            sheetShape = RoundedCornerShape(topStart = 50f, topEnd = 50f),
            sheetBackgroundColor = Color(0xFF394B56),
            content = {}
        )
    }

    /**
     * The word put into the paid-feature prompts: "线路" when a server line is involved, "模式" when a
     * mode is. It is a plain var, so changing it alone redraws nothing. showPayDialog and
     * showStartVipTimeDialog set it just before they raise a flag.
     */
    internal var payDialogStr = "模式"
    /**
     * Raised by showPayDialog and read by PayDialog. The dialog's dismiss request clears it.
     */
    internal val payDialogShowState = mutableStateOf(false)
    /**
     * Raised by showStartVipTimeDialog. StartVipTimeTips clears it only through its buttons or a
     * dismiss.
     */
    val showStartVipTimeTipsState = mutableStateOf(false)
    val showStopAccTipsState = mutableStateOf(false)
    /**
     * The game that the StopAccTips positive button passes to stopAccTipsAction. If it is null,
     * that button only closes the dialog.
     */
    val accStopGame: MutableState<ServerData?> = mutableStateOf(null)
    val showVipEndDialogState = mutableStateOf(false)
    private val readInstallListDialog = mutableStateOf(false)
    /**
     * Message body for readInstallAppListTipsDialog. It is private, so callers change it through
     * showReadInstallListTipsDialog, which also raises readInstallListDialog.
     */
    private val installListTipStr = mutableStateOf("为了使用游戏加速功能，我们将获取您的应用列表权限，读取本地的应用信息。")
    val showAccStopDialogState = mutableStateOf(false)
    val showAccingSwitchStopDialog = mutableStateOf(false)
    val showFirstAccTipsState = mutableStateOf(false)
    //游戏列表更新弹窗
    val showGameUpdateDialog = mutableStateOf(false)
    //是否更新或加速弹窗
    val showUpdateOrAccTips = mutableStateOf(false)
    //是否更新或加速回掉
    var accUpdateAction: Pair<() -> Unit, () -> Unit> = Pair({}, {})
    //下载中游戏加速提示
    val showDownLoadingGameAccTips = mutableStateOf(false)
    //存储空间不足提示
    val showNoSpaceDialogState = mutableStateOf(false)
    /**
     * Written by showStartVipTimeDialog together with the mode word and the callback.
     */
    var tipGameId: Int = 0
    val showMainAdDialog = mutableStateOf(false)
    val showGoogleHelperDialog = mutableStateOf(false)
    /**
     * Read once per composition by googleHelperDialogContent. If it is null, the title shows no
     * name and the size shows as 0.
     */
    var googleHelperData: GoogleHelperData? = null
    //游戏列表更新弹窗
    var dialogShowGame: ServerData? = null
    /**
     * Raised by showChooseLaunchGameDialog only when more than one installed package matches.
     */
    val showChooseGameDialog = mutableStateOf(false)
    /**
     * Body text of gongGaoDialog, set by showGonggao just before it raises showGongGaoDialog.
     */
    var gonggaoString = ""
    val showGongGaoDialog = mutableStateOf(false)
    /**
     * Set to the success callback passed to showReadInstallListTipsDialog, which may be null.
     */
    var adSDKinitCallBack: (() -> Unit)? = null
    /**
     * Set to the optional action passed to showStartVipTimeDialog. Each new call replaces the
     * previous one.
     */
    var switchVipDoneTimeAction: (() -> Unit)? = null
    /**
     * Starts from UserInfo.isFirstOpen, read once when this object is first used. Later changes to
     * that value do not reach this flag.
     */
    val showLaunchDialog = mutableStateOf(UserInfo.isFirstOpen)
    /**
     * Message shown by showSnackBar. It is a plain var, set before the snackbar is launched.
     */
    var snackBarText = ""
    /**
     * Copied from the isSuccessIcon argument of showSnackBar. Each call overwrites it, even when
     * no new snackbar is launched.
     */
    var isSuccessToasst = true
    /**
     * The one host state that showSnackBar drives. A SnackbarHost composed with this same instance
     * has to exist for the message to appear.
     */
    val snackBarState: SnackbarHostState = SnackbarHostState()

    /**
     * Bottom sheet for choosing between normal mode (accMode 0) and e-sports mode (accMode 1). The
     * switch itself runs through chooseModeAcc and chooseModeStart, which store the mode and restart a
     * running acceleration.
     */

    //底部弹窗：选择普通模式或电竞模式
    @Composable
    fun chooseModeBottomDialog() {
        val navController = LocalNavController.current
        // A scope tied to the sheet's composition. Mode switches and sheet hiding started here are
        // cancelled if the sheet content leaves the composition.
        val dialogScope = rememberCoroutineScope()

        //1显示VIP图标，2是4G/5G感叹号，3是WiFi感叹号
        var payModeIconState = remember {
            // The badge state starts at 1. The value 0 has no branch in the when block below, so
            // it shows no badge at all.
            mutableStateOf(1)
        }

        // The key true makes this effect run once each time the sheet content enters the
        // composition. It is cancelled when the content leaves, which also ends the endless loop
        // below.
        LaunchedEffect(key1 = true, block = {
            //控制电竞模式是显示VIP图标还是开通选项
            delay(2000)
            if (payModeIconState.value == 1) {
                if (UserInfo.isVip()) {
                    payModeIconState.value = 1
                } else if (!MainActivity.isFreePeriod.value) {
                    payModeIconState.value = 0
                } else {
                    payModeIconState.value = 1
                }
            }

            //控制是否在电竞模式下显示感叹号
            while (true) {
                if (UserInfo.isLogin()) {
                    if (!NetworkUtils.getMobileDataEnabled() && payModeIconState.value == 0) {
                        payModeIconState.value = 2
                    } else if (payModeIconState.value == 2) {
                        // Before clearing the mobile-data warning, waits 500 ms and asks NetworkUtils
                        // again. It clears to 1, not 0, and only if data is open by then.
                        delay(500)
                        if (NetworkUtils.getMobileDataEnabled()) {
                            payModeIconState.value = 1
                        }
                    }

                    // A user at 0 whose mobile data is on but whose WiFi is off moves to 3 here. A
                    // state of 1 is never touched by either check, so VIPs and free-period users
                    // keep the badge.
                    if (!NetworkUtils.isWifiConnected() && payModeIconState.value == 0) {
                        payModeIconState.value = 3
                    } else if (payModeIconState.value == 3) {
                        // The WiFi warning is re-checked after 500 ms as well. It returns to 0,
                        // which shows no badge, once NetworkUtils finds WiFi connected.
                        delay(500)
                        if (NetworkUtils.isWifiConnected()) {
                            payModeIconState.value = 0
                        }
                    }
                } else {
                    // When logged out, every pass forces 0, so no badge shows. That includes the
                    // VIP icon set by the first check.
                    payModeIconState.value = 0
                }
                // This delay keeps the loop from spinning. Each pass ends with it whichever branch
                // ran.
                delay(5000)
            }
        })

        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .wrapContentHeight()
                .padding(bottom = 64.dp, top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Remembered so that the same source survives recomposition. Together with indication
            // = null, the row gives no ripple feedback.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // chooseModeAcc stores mode 0 and hides the sheet, or restarts a running
                        // acceleration in the new mode.
                        dialogScope.launch {
                            Log.i("StartUp", "点击普通模式刷新")
                            chooseModeAcc()
                        }
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "普通模式",
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .align(Alignment.Start),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )

                    Text(
                        text = "锁定WiFi或4G/5G，单个网络稳定加速",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }
                // Checked when currentMode is any value except 1. So mode 0 marks this normal row
                // as chosen.
                AsyncImage(
                    model = if (currentMode.value == 1) {
                        R.mipmap.ic_mode_unchoose
                    } else {
                        R.mipmap.ic_mode_choose
                    },
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }

            Divider(
                modifier = Modifier.padding(vertical = 24.dp, horizontal = 24.dp),
                color = Color(0xFF4B5D68)
            )

            val interactionSource2 = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .clickable(interactionSource = interactionSource2, indication = null) {
                        // A logged-out user is sent to login and the heartbeat is refreshed. The
                        // mode does not change, because the handler returns first.
                        if (!UserInfo.isLogin()) {
                            startLoginActivity(navController)
                            dialogScope.launch {
                                refreshHeartBeat()
                            }
                            return@clickable
                        }

                        // A non-VIP switches only during the free period. Anyone else gets the pay
                        // dialog with the word "模式" and a toast.
                        if (!UserInfo.isVip()) {
                            if (MainActivity.isFreePeriod.value) {
                                dialogScope.launch {
                                    chooseModeStart()
                                }
                            } else {
                                //vip已过期或普通用户
                                showPayDialog(false)
                                // The toast is shown 200 ms after the pay flag is set, in the
                                // sheet's scope.
                                dialogScope.launch {
                                    delay(200)
                                    Toast.makeText(
                                        App.CONTEXT,
                                        "您的加速权益已到期，请前往优惠界面续费",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } else {
                            // VIP path. It runs the same switch as the free-period branch.
                            dialogScope.launch {
                                chooseModeStart()
                            }
                        }
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .align(Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "电竞模式",
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // Chooses the badge beside "电竞模式" from payModeIconState: 1 shows the VIP
                        // image, 2 the mobile-data warning, 3 the WiFi warning, and 0 nothing.
                        when (payModeIconState.value) {
                            1 -> {
                                AsyncImage(
                                    model = R.mipmap.ic_mode_vip,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .width(45.dp)
                                        .height(16.dp)
                                )
                            }
                            2 -> {
                                Box(
                                    modifier = Modifier
                                        .padding(start = 6.dp, end = 4.dp)
                                        .size(16.dp)
                                        .background(Color(0xFF25E2FF), CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "!",
                                        style = TextStyle(
                                            color = Color.White,
                                            fontSize = 12.sp,
                                            lineHeight = 12.sp
                                        )
                                    )
                                }
                                Text(
                                    text = "4G/5G流量未打开",
                                    style = TextStyle(
                                        color = Colors.textColorBlue,
                                        fontSize = 13.sp,
                                        lineHeight = 19.5.sp
                                    )
                                )
                            }
                            3 -> {
                                Box(
                                    modifier = Modifier
                                        .padding(start = 6.dp, end = 4.dp)
                                        .size(16.dp)
                                        .background(Color(0xFF25E2FF), CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "!",
                                        style = TextStyle(
                                            color = Color.White,
                                            fontSize = 12.sp,
                                            lineHeight = 12.sp
                                        )
                                    )
                                }
                                Text(
                                    text = "WiFi链接未打开",
                                    style = TextStyle(
                                        color = Colors.textColorBlue,
                                        fontSize = 13.sp,
                                        lineHeight = 19.5.sp
                                    )
                                )
                            }
                        }
                    }

                    // Rebuilt on every recomposition. Only the "详情" span carries an annotation,
                    // with tag "tag" and value yunshuBaseUrl followed by the fixed suffix.
                    val str = buildAnnotatedString {
                        append(
                            "WiFi和4G/5G双通道发送数据，保障极致体验"
                        )
                        pushStringAnnotation(
                            "tag", "${yunshuBaseUrl}3254"
                        )
                        withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
                            append("详情")
                        }
                        pop()
                    }

                    // getStringAnnotations(it, it) returns annotations that cover the clicked
                    // offset. Taps on the description text find none and do nothing.
                    ClickableText(
                        text = str,
                        modifier = Modifier.width(223.dp),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        ),
                        onClick = {
                            logD("offset ： $it")
                            str.getStringAnnotations(it, it).firstOrNull()?.let {
                                val content = it.item
                                // An empty annotation value is ignored. Note that the route below
                                // encodes the constant URL and does not use content.
                                if (content.isNotEmpty()) {
                                    // The URL contains ':' and '/', so it is encoded to fit as one
                                    // route segment. Unencoded slashes would split it into extra
                                    // segments and the webView route would not match. The trailing
                                    // 0 is one more route argument.
                                    navController.navigate(
                                        "webView/${
                                            URLEncoder.encode(
                                                "${yunshuBaseUrl}3254", StandardCharsets.UTF_8.toString()
                                            )
                                        }/0"
                                    ) {
                                        // Repeated taps do not stack duplicate webView
                                        // destinations while one is already on top.
                                        launchSingleTop = true
                                    }
                                    // The sheet is hidden after the navigation is requested.
                                    dialogScope.launch {
                                        hideBottomSheet()
                                    }
                                }
                            }
                        }
                    )
                }

                // The reverse of the normal row: unchecked only for mode 0. So for values 0 and 1
                // exactly one of the two rows is checked.
                AsyncImage(
                    model = if (currentMode.value == 0) {
                        R.mipmap.ic_mode_unchoose
                    } else {
                        R.mipmap.ic_mode_choose
                    },
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }

    /**
     * Server picker sheet for one game. It resolves the game, then lists its servers in a
     * three-column grid and draws each cell through ServiceChooseItemContent.
     */
    @Composable
    fun ServiceChooseView(
        gameData: MutableState<ServerData?>,
    ) {

        // A DAO lookup by game_id that runs on every recomposition, using id 0 when the state
        // holds null. The stored record wins over the passed state when one exists.
        val gameByName = gameAccListDao()?.getGameById(gameData.value?.game_id ?: 0)
        val game = if (gameByName != null) {
            gameAccListDao()?.getGameById(gameData.value?.game_id ?: 0)
        } else {
            gameData.value
        }

        logD("ServiceChooseView  game $game")

        // Copies the servers into a new list. A null game or null server list gives an empty grid.
        val list = mutableListOf<ServerData.Server>().apply {
            game?.servers?.onEach { add(it) }
        }
        // A fixed value used as vertical padding, added on top of the real navigationBarsPadding.
        val navigationBarsHeight = 24.dp
        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp, vertical = navigationBarsHeight)
            ,
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = game?.game_icon,
                        contentDescription = "",
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(12.dp)),
                    )
                    Column(
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {

                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text ="选择区服并加速",
                                style = TextStyle(
                                    color = Colors.white,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            // A home_type of 1 shows one label image. Any other value, or a null
                            // game, shows the VIP image.
                            AsyncImage(
                                model = if(game?.home_type == 1) R.mipmap.ic_server_choose_guofu else R.mipmap.ic_mode_vip,
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = 5.dp)
                                    .wrapContentWidth()
                                    .height(18.dp),
                                contentScale = ContentScale.FillHeight
                            )
                        }
                        Text(
                            text = "该游戏提供多区服加速服务，请选择",
                            modifier = Modifier.padding(top = 4.dp),
                            style = TextStyle(color = Colors.gray80F1F3FF, fontSize = 12.sp),
                        )
                    }
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .padding(top = 33.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // Item keys are server ids and must be unique within the list, because lazy
                    // grids reject duplicate keys at runtime. ServiceChooseItemContent returns a
                    // lambda that is invoked with the item scope and index.
                    itemsIndexed(list,
                        key = { _, item ->
                            item.id
                        }) { index, _ ->
                        ServiceChooseItemContent(list, game)(this, index)
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
            }
        }

    }
    

    /**
     * One server pill. A tap goes through three checks in order: the VIP-line gate, then the
     * confirmation prompt while accelerating, then selecting this server and restarting
     * acceleration.
     */
    @Composable
    fun ServerItemView(
        data: ServerData.Server,
        game: ServerData,
        index: Int,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // The AccViewModel from the current ViewModelStoreOwner. It is passed to
        // accBtnClickAfterStop in both restart paths.
        val model = viewModel<AccViewModel>()
        val scrollState = rememberScrollState()
        // Which way the next scroll goes. Flipping it restarts the LaunchedEffect below, which
        // keeps the animation going.
        var scrollToEnd by remember { mutableStateOf(true) }
        val switchDialogState = remember { mutableStateOf(false) }
        // The "不再提示" toggle for this pill. It starts false each time the pill is composed,
        // whatever UserInfo.noTipChangeServer holds.
        val chooseTips = remember { mutableStateOf(false) }

        CommonDialog(switchDialogState) {
            this.context = "您正在加速${game.game_name},切换其他区服线路会停止当前加速，是否切换？"
            // On confirm, does the same selection and restart as an unprompted tap. Only the
            // server whose id matches is left selected.
            this.posBtnClick = {
                game.servers?.forEach {
                    it.isSelected = it.id == data.id
                }
                coroutineScope.launch {
                    accBtnClickAfterStop(game, model)
                }
            }
            this.negBtnClick = {
                switchDialogState.value = false
            }
            this.content = @Composable {
                Spacer(modifier = Modifier.height(22.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Saved to UserInfo at once on every toggle. So ticking the box and
                            // then pressing cancel still suppresses future prompts.
                            chooseTips.value = !chooseTips.value
                            UserInfo.noTipChangeServer = chooseTips.value
                        }
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_check),
                        contentDescription = ""
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "不再提示",
                        style = TextStyle(
                            fontSize = 14.sp, color = Color.White,
                        )
                    )
                }
            }
        }

        // Scrolls the server name back and forth, since manual scrolling is disabled
        LaunchedEffect(scrollToEnd) {
            // Waits 1 s, animates to the far end or back to 0, then flips the key, which starts
            // the next cycle. When the name fits, maxValue is 0, so the animation does nothing but
            // the cycle keeps running.
            delay(1000)
            scrollState.animateScrollTo(if (scrollToEnd) scrollState.maxValue else 0)
            scrollToEnd = !scrollToEnd
        }

        Box(
            modifier = Modifier
                .height(28.dp)
                .width(80.dp)
                .background(
                    if (data.isSelected) Colors.accBtnBg
                    else Colors.textBgGrayBrush,
                    RoundedCornerShape(50.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                            // vip专线
                            if (data.is_vip == 1
                                && !UserInfo.isVip
                                && !MainActivity.isFreePeriod.value
                            ) {
                                // Reached for a VIP-only line when the user is neither VIP nor in
                                // the free period. The pay dialog names "线路" and the sheet is
                                // hidden, and selection stays unchanged.
                                showPayDialog(true)
                                coroutineScope.launch {
                                    hideBottomSheet()
                                }
                                return@clickable
                            }
                            // 当前处于加速状态，列出弹框提示
                            if (accState.value == AccState.Success
                                && !UserInfo.noTipChangeServer) {
                                // Shown only when AccState is Success and the user has not chosen
                                // to skip the prompt. Nothing is selected until the dialog is
                                // confirmed.
                                switchDialogState.value = true
                                return@clickable
                            }
                            game.servers?.forEach {
                                it.isSelected = it.id == data.id
                            }
                            coroutineScope.launch {
                                accBtnClickAfterStop(game, model)
                            }
                    }
                )
                .padding(vertical = 0.dp, horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // The padding spaces plus maxLines = 1 keep the name on one line inside the 80 dp
            // pill. User scrolling is disabled, so only the effect above moves it.
            Text(
                text = "  ${data.zh_name}  ",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = Colors.white, fontSize = 14.sp),
                modifier = Modifier.horizontalScroll(scrollState, enabled = false),
            )
        }
    }

    /**
     * Shared wrapper for the simple dialogs. It draws nothing while showDialog is false. A dismiss
     * request from back press or an outside tap sets the flag to false.
     */
    @Composable
    fun CommonDialog(
        showDialog: MutableState<Boolean>,
        cancelable: Boolean = true,
        outsideCancelable: Boolean = cancelable,
        dismissOnAction: Boolean = true,
        showCloseIcon: Boolean = false,
        noFocusCallback: () -> Unit = {},
        isVertical: Boolean = false,
        data: (CommonDialogState.() -> Unit)
    ) {
        if (showDialog.value) {
            // The screen width in pixels, passed to CommonDialogContent despite its name.
            val window= LocalContext.current.resources.displayMetrics.widthPixels
            // A new CommonDialogState is built and the data lambda is applied on each
            // recomposition. Builders therefore need to be repeatable and should only set fields.
            val dialogState = CommonDialogState().apply(data)
            // DialogProperties takes dismissOnBackPress then dismissOnClickOutside. Since
            // outsideCancelable defaults to cancelable, cancelable = false turns off both unless
            // the outside value is given.
            androidx.compose.ui.window.Dialog(
                onDismissRequest = {
                     showDialog.value = false
                    Log.d("", "CommonDialog:Dismissed ")
                                   },
                properties = DialogProperties(
                    cancelable, outsideCancelable
                )
            ) {
                // CommonDialogContent returns a composable lambda, and the trailing () invokes it
                // right away inside the dialog window.
                CommonDialogContent(window,showCloseIcon,noFocusCallback,showDialog,dialogState,isVertical,dismissOnAction)()
            }
        }
    }


    /**
     * The ViewModel is fetched even while the dialog is hidden, so it is scoped to the host owner
     * and not to the dialog.
     */
    @Composable
    fun UpdateDialog() {
        val downloadViewModel: DownloadViewModel = viewModel()
        // Forced exactly when update_logic equals 30. A forced dialog cannot be closed by back
        // press or an outside tap. A null updateData counts as not forced.
        val forceUpdate = updateData?.update_logic == 30
        val downloadSpeed = downloadViewModel.speedTextStr
        if (showUpdateDialog.value) {
            androidx.compose.ui.window.Dialog(onDismissRequest = {
                showUpdateDialog.value = false
            }, properties = DialogProperties(!forceUpdate, !forceUpdate)) {
                UpdateDialogContent(updateData, forceUpdate, downloadViewModel).Content()
            }
        }
    }

    //申请加速 dialog
    @Composable
    fun ApplyGameDialog() {
        val context = LocalContext.current
        // Remembered outside the Dialog, so typed text survives hiding and reshowing for as long
        // as ApplyGameDialog stays composed.
        val text = remember { mutableStateOf("") }
        val akViewModel = viewModel<AkMainViewModel>()
        if (showApplyAccDialog.value) {
            androidx.compose.ui.window.Dialog(onDismissRequest = { showApplyAccDialog.value = false }) {
                ApplyGameDialogContent(text, akViewModel,  context)
            }
        }
    }

    // choosePayWay lays out the basic and esports acceleration mode choices
    // with their icons and labels; the selected mode is read from currentMode.
    @Composable
    fun choosePayWay() {
        val scope = rememberCoroutineScope()

        Column(
            modifier = Modifier
                .height(200.dp)
                .padding(top = 10.dp, bottom = 24.dp)
        ) {

            // Choosing here only writes currentMode. Nothing is restarted, unlike the
            // chooseModeAcc and chooseModeStart paths of the bottom sheet.
            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = { currentMode.value = 0 }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "基础模式", modifier = Modifier.align(Alignment.Start),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        text = "锁定WiFi或4G/5G，单个网络稳定加速",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }

                // The same check rule as the bottom sheet: unchecked only when currentMode is 1.
                AsyncImage(
                    model = if (currentMode.value == 1) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }

            // Divider between the two mode rows
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(), onDraw = {
                    drawLine(
                        color = Colors.gray80F1F3FF,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f)
                    )
                }
            )

            // Sets mode 1 inside a coroutine launched on the remembered scope. The write is the
            // only effect.
            Row(
                modifier = Modifier
                    .height(82.dp)
                    .padding(horizontal = 16.dp)
                    .clickable(onClick = { scope.launch { currentMode.value = 1 } }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "电竞模式", style = TextStyle(
                                color = Color.White,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        AsyncImage(
                            model = R.mipmap.ic_mode_vip,
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 5.dp)
                                .width(45.dp)
                                .height(16.dp)
                        )
                    }
                    Text(
                        text = "WiFi和4G/5G双通道发送数据，保障极致体验",
                        modifier = Modifier.weight(1f),
                        style = TextStyle(
                            color = Colors.gray80F1F3FF,
                            fontSize = 12.sp
                        )
                    )
                }

                AsyncImage(
                    model = if (currentMode.value == 0) R.mipmap.ic_mode_unchoose else R.mipmap.ic_mode_choose,
                    contentDescription = "",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }


    /**
     * The word comes first and the flag second, so PayDialogContent sees the matching word when it
     * composes.
     */
    fun showPayDialog(isSelectNode: Boolean) {
        payDialogStr = if (isSelectNode) "线路" else "模式"
        payDialogShowState.value = true
    }

    /**
     * The nav controller is taken from LocalNavController outside the dialog window and passed in
     * so that the content can navigate.
     */
    @Composable
    fun PayDialog() {
        val navController = LocalNavController.current
        if (payDialogShowState.value) {
            androidx.compose.ui.window.Dialog(
                onDismissRequest = {
                    payDialogShowState.value = false
                }
            ) {
                PayDialogContent(navController)()
            }
        }
    }

    /**
     * Stores the game id, the word and the callback, then raises the flag. A null action clears
     * any callback left by an earlier call.
     */
    fun showStartVipTimeDialog(isSelectNode: Boolean,gameId:Int,action: (()->Unit)?=null) {
        tipGameId=gameId
        payDialogStr = if (isSelectNode) "线路" else "模式"
        showStartVipTimeTipsState.value = true
        switchVipDoneTimeAction = action
    }

    @Composable
    fun StartVipTimeTips() {
        val akMainViewModel: AkMainViewModel = viewModel()
        val scope=rememberCoroutineScope()
        // With dismissOnAction = false, pressing a button does not close this dialog by itself.
        // Each handler has to clear the flag.
        CommonDialog(showDialog = showStartVipTimeTipsState, dismissOnAction = false) {
            icon = R.mipmap.ic_dialog_acc
            title = "当前${payDialogStr}为付费${payDialogStr}，是否立即开启加速计时？"
            posBtnText = "开启并加速"
            negBtnText = "取消"
            // The positive path is chained: switchVipTime(1) calls back, then
            // showMobileTimeTipsDialog calls back. Only inside that innermost callback is the flag
            // cleared and startVipTimeTipsAction launched, so the dialog stays until both
            // callbacks run.
            posBtnClick = {
                switchVipTime(1) {
                    showMobileTimeTipsDialog{
                        scope.launch {
                            startVipTimeTipsAction()
                        }
                        showStartVipTimeTipsState.value=false
                        // The PC-acceleration tips follow only while a PC acceleration is active
                        // and the user has not turned acceleration tips off.
                        if (AkMainViewModel.isPcAccing.value && !UserInfo.doNotShowAccTips) {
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

    /**
     * Confirms switching acceleration away from the running game. The name lookup reads accGameId
     * through the DAO on every recomposition.
     */
    @Composable
    fun StopAccTips() {
        val coroutineScope = rememberCoroutineScope()
        val gameAccListDao : GameAccListDao? = gameAccListDao()
        var acc_game_name : String ?= ""
        gameAccListDao?.let {
            val gameData = it.getGameById(accGameId.value)
            gameData?.let {
                acc_game_name = it.game_name
            }
        }
        val appViewModel = viewModel<AccViewModel>()

        // Outside taps do not close this one, but back press still does, because cancelable keeps
        // its default.
        CommonDialog(showStopAccTipsState,
            outsideCancelable = false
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
                        // MainScope is not tied to this composition, so stopAccTipsAction keeps
                        // running after the flag is cleared on the next line.
                        stopAccTipsAction(gameData, appViewModel)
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
        val appNavController = LocalNavController.current
        CommonDialog(showVipEndDialogState) {

            icon = R.mipmap.ic_dialog_modo_warning
            title = "VIP到期，加速已断开"
            posBtnText = "立即续费"
            negBtnText = "退出"

            // 点击确定按钮后的回调
            posBtnClick = {
                appNavController.navigate("charge"){
                    // Navigates to "charge" without stacking a second copy. The flag is then
                    // cleared and the analytics event reads isVip at the moment of the click.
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
    /**
     * The default text equals the initial installListTipStr, so a call without arguments restores
     * it after a custom message. The success callback replaces adSDKinitCallBack even when it is
     * null.
     */
    fun showReadInstallListTipsDialog(str : String ="为了使用游戏加速功能，我们将获取您的应用列表权限，读取本地的应用信息。",success: (() -> Unit)? = null){
        installListTipStr.value = str
        readInstallListDialog.value = true
        adSDKinitCallBack = success
    }

    /**
     * The positive button starts the ad SDK with the application, which throws if App.application
     * is null. It then refreshes local games in MainScope and closes.
     */
    @Composable
    fun readInstallAppListTipsDialog(){
        CommonDialog(readInstallListDialog) {

            icon = R.mipmap.ic_ak_logo
            title = "温馨提示"
            context = installListTipStr.value
            posBtnText = "好的"
            // An empty label leaves a single button.
            negBtnText = ""
            // 点击确定按钮后的回调
            posBtnClick = {
                GMAdManagerHolder.init(App.application!!)
                MainScope().launch {
                    // Runs on MainScope, so the refresh outlives the dialog that started it.
                    refreshLocalGames()
                }
                readInstallListDialog.value = false
            }
            // 点击取消按钮后的回调
            negBtnClick =   {
                readInstallListDialog.value = false
            }
        }
    }

    /**
     * cancelable = false also turns off outside taps, so only the buttons close it. Both pop the
     * back stack and then hide.
     */
    @Composable
    fun accStopDialog(navController: NavController){
        CommonDialog(showAccStopDialogState,
            cancelable = false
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


    /**
     * The button roles are swapped. The positive slot is labelled "取消" and only closes, while the
     * negative slot, labelled "确认", runs onPosClick and then closes.
     */
    @Composable
    fun accingStopVipTimeDialog(onPosClick :() ->  Unit){
        CommonDialog(showAccingSwitchStopDialog) {

            icon = R.mipmap.ic_dialog_modo_warning
            title = "关闭计时后加速将立即断开，游戏可能断线，请确定要停止计时吗？"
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

    //首次加速弹窗
    @Composable
    fun FirstAccTipsDialog() {
        // Supplies btnClickable and downTimeValue, which gate the start button and feed the
        // countdown text.
        val accViewModel: AccViewModel = viewModel()
        // Starts from the stored setting when first composed. It is written back only as true, so
        // unticking never sets the stored value to false.
        val doNotShowTipsAgainState = remember { mutableStateOf(UserInfo.doNotShowAccTips) }
        // A delegated property: setting show to false writes straight to showFirstAccTipsState.
        var show by showFirstAccTipsState
        if (show) {
            // The Unit key makes the check run once each time the dialog enters composition. Hiding
            // and reshowing the dialog checks again.
            LaunchedEffect(Unit) {
                checkFirstAccTips(accViewModel)
            }
            // Back press and outside taps are both off and onDismissRequest is empty, so the
            // start-button row is the only way to close this dialog.
            Dialog(properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
                onDismissRequest = {}) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight(0.9f)
                        .fillMaxWidth(0.9f)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0XFFFFFFFF)),

                    ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Spacer(Modifier.height(14.dp))
                            Text(text = "提示", fontSize = 24.sp)
                            Row {
                                Text(
                                    text = "选择最佳的加速线路，实时检测网络情况，优化访问路径",
                                    color = Color(0XFF2D2D2D),
                                    fontSize = 15.sp,
                                    modifier = Modifier.padding(horizontal = 12.dp)
                                )
                            }
                            ItemLine(
                                accViewModel
                            )
                        }
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(26.dp)
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                Checkbox(
                                    checked = doNotShowTipsAgainState.value,
                                    onCheckedChange = { doNotShowTipsAgainState.value = it }
                                )
                                Text(
                                    text = "下次加速不再提示",
                                    fontSize = 15.sp,
                                    modifier = Modifier,
                                    color = Colors.textColorBlue
                                )
                            }
                            Row(
                                modifier = Modifier.clickable {
                                    // The tips close only once the countdown has made the button
                                    // clickable again; then the setting is saved and the dialog hidden.
                                    if (!accViewModel.btnClickable.value) return@clickable
                                    // The stored flag is set only when the box is ticked. Leaving
                                    // it unticked keeps whatever value was stored before.
                                    if (doNotShowTipsAgainState.value) {
                                        UserInfo.doNotShowAccTips = true
                                    }
                                    show = false

                                },
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                Spacer(
                                    modifier = Modifier
                                        .width(40.dp)

                                )
                                // Only the button image. The click is handled by the enclosing
                                // Row, which adds the 40 dp spacer to the tap area.
                                Image(
                                    painter = painterResource(id = com.peldelin.jiasuqi.gameboost.R.drawable.bg_start_acc),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .fillMaxWidth(0.78f)
                                        .height(50.dp),
                                    contentScale = ContentScale.FillBounds
                                )

                            }
                        }

                        Spacer(Modifier.height(20.dp))

                    }
                }

            }
        }

    }

    /**
     * Line under the tips text of FirstAccTipsDialog: the seconds left in the
     * countdown that checkFirstAccTips starts, shown until the start button is clickable again.
     */
    @Composable
    fun ItemLine(accViewModel: AccViewModel) {
        if (!accViewModel.btnClickable.value) {
            // Shows the countdown as whole seconds with an "s" suffix, so a value of 3 reads "3s".
            // It disappears once btnClickable turns true.
            Text(text = "${accViewModel.downTimeValue.value}s", color = Colors.textColorBlue, fontSize = 15.sp)
        }
    }

    /**
     * Stores the game and then raises the flag, which GameUpdateDialog reads before dereferencing
     * dialogShowGame.
     */
    fun showGameDownLoadDialog(data: ServerData) {
        dialogShowGame = data
        showGameUpdateDialog.value = true
    }

    @Composable
    fun GameUpdateDialog() {
        // Rebuilt on each recomposition. The "点击举报" span carries an annotation of tag "tag"
        // together with a blue style.
        val annotatedString = buildAnnotatedString {
            append("该资源由第三方平台apkpure提供，若侵犯您的合法权益，请")
            pushStringAnnotation(tag = "tag", annotation = "123")
            pushStyle(SpanStyle(color = Colors.textColorBlue))
            append("点击举报")
            // Pops run in the reverse order of pushes: first the style, then the annotation. The
            // closing text after them gets neither.
            pop()
            pop()
            append("，我们将尽快处理。")

        }
        if (showGameUpdateDialog.value) {
            Dialog(onDismissRequest = { showGameUpdateDialog.value = false }) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight(0.9f)
                        .fillMaxWidth(0.9f)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0XFFFFFFFF))

                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Spacer(modifier = Modifier.height(22.dp))
                        Image(
                            painter = painterResource(id = R.mipmap.ic_dialog_game),
                            contentDescription = "",
                            modifier = Modifier.width(60.dp),
                            contentScale = ContentScale.FillWidth
                        )
                        Text(text = "是否立即加速当前游戏", color = Color(0XFF2D2D2D), fontSize = 17.sp)
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Text(
                                text = "温馨提示：",
                                fontSize = 15.sp,
                                color = Colors.textColorBlue,
                            )
                            Text(
                                text = "手机内暂无游戏资源，是否下载该游戏",
                                fontSize = 15.sp,
                            )
                            Text(
                                text = annotatedString,
                                fontSize = 15.sp,
                            )
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Cancel only clears the flag. No download is started.
                            TextButton(
                                onClick = { showGameUpdateDialog.value = false },
                                modifier = Modifier
                                    .width(88.dp)
                                    .border(width = 1.dp, color = Colors.textColorBlue),
                            ) {
                                Text(
                                    text = "取消",
                                    fontSize = 15.sp,
                                    color = Colors.textColorBlue,
                                    fontWeight = FontWeight.Normal,
                                )
                            }
                            // A Text styled as a button. Clipping comes before background, so the
                            // fill takes the circle shape.
                            Text(
                                text = "确认",
                                modifier = Modifier
                                    .width(88.dp)
                                    .clip(CircleShape)
                                    .height(40.dp)
                                    .background(Colors.textColorBlue)
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .clickable {
                                        // game_version must be non-null on the stored game; the
                                        // !! operators throw on click otherwise.
                                        DownloadGame.startGameDownLoad(
                                            dialogShowGame!!.game_version!!.download_url,
                                            dialogShowGame!!.game_name,
                                            dialogShowGame!!.game_id,
                                            dialogShowGame!!.game_package
                                        )
                                        showGameUpdateDialog.value = false
                                    },
                                fontWeight = FontWeight.Normal,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center,
                                color = Color.White
                            )
                        }
                        Spacer(Modifier.height(25.dp))
                    }
                }

            }
        }

    }

    /**
     * Stores the pair as (accelerate, update) in accUpdateAction, which both follow-up dialogs
     * read. If gameId is in DownloadGame.callList, the downloading prompt is used instead: with
     * call ids [12, 40] and gameId 40, downLoadingGameId becomes 40 and showDownLoadingGameAccTips
     * is raised.
     */
    fun showUpdateOrAccTips(gameId: Int, accAction: () -> Unit, updateAction: () -> Unit) {
        accUpdateAction = Pair(accAction, updateAction)
        // Builds the id list from callList on each call and scans it, so a game with several
        // entries still counts once.
        if (DownloadGame.callList.map { it.id }.contains(gameId)) {
            downLoadingGameId = gameId
            showDownLoadingGameAccTips.value = true
        } else {
            showUpdateOrAccTips.value = true
        }

    }

    // 是否更新或加速
    @Composable
    fun updateOrAccTips() {
        // Outside taps do not close it, but back press does, and a dismiss runs neither action.
        CommonDialog(showUpdateOrAccTips, outsideCancelable = false) {
            icon = R.mipmap.ic_game_dialog
            title = "当前游戏可以更新，\n是否立即更新？"
            posBtnText = "更新"
            negBtnText = "立即加速"
            // "更新" runs the second action, the update, and "立即加速" runs the first, the
            // acceleration. Each handler clears the flag before calling its action, so an action
            // can raise another dialog.
            posBtnClick = {
                showUpdateOrAccTips.value = false
                accUpdateAction.second()
            }
            negBtnClick = {
                showUpdateOrAccTips.value = false
                accUpdateAction.first()
            }
        }
    }

    /**
     * Written by showUpdateOrAccTips and read when the downloading prompt is confirmed.
     */
    var downLoadingGameId = 0

    @Composable
    fun downLoadingGameAccTipsDialog() {
        CommonDialog(showDownLoadingGameAccTips) {
            icon = R.mipmap.ic_game_dialog
            title = "游戏正在下载或更新中，是否停止并继续加速？"
            posBtnText = "确定"
            negBtnText = "取消"
            // Removes the download task for the stored id and then runs the stored accelerate
            // action. This handler does not clear the flag itself.
            posBtnClick = {

                DownloadGame.removeTask(downLoadingGameId)
                accUpdateAction.first()

            }
            negBtnClick = {
                showDownLoadingGameAccTips.value = false
            }
        }
    }


    /**
     * A one-button notice. The button only clears the flag.
     */
    @Composable
    fun noSpaceTips() {
        CommonDialog(showNoSpaceDialogState) {
            icon = R.mipmap.ic_dialog_file
            title = "手机空间不足"
            context = "手机太挤啦，清理后游戏才可以下载哟"
            posBtnText = "我知道了"
            negBtnText = ""
            posBtnClick = {
                showNoSpaceDialogState.value = false
            }
        }
    }

    @Composable
    fun loginSucessDialog(
        showDialog: MutableState<Boolean>,
        freeTime: MutableState<Int>,
    ) {

        if (showDialog.value) {
            // remember(showDialog) keeps one dismiss lambda per flag instance across
            // recompositions. A dismiss only clears the flag.
            Dialog(remember(showDialog) { { showDialog.value = false } }) {
                Box(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(32.dp))
                        .clip(RoundedCornerShape(32.dp))
                        .fillMaxWidth(0.85f)
                        .padding(horizontal = 0.dp, vertical = 16.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center
                ) {

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 30.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(
                            modifier = Modifier
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_success),
                            contentDescription = "",
                            modifier = Modifier
                                .width(58.dp)
                                .aspectRatio(1f),
                            contentScale = ContentScale.Crop
                        )
                        Text(
                            text = "登录成功", color = Color(0XFF2D2D2D),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "您的加速时间已更新，当前可用时长${freeTime.value}分钟，请尽情体验 AKSpeed加速器",
                            fontSize = 15.sp,
                            color = Colors.textColorBlue,
                            modifier = Modifier.padding(horizontal = 12.dp)
                        )
                        Spacer(modifier = Modifier)
                    }
                }
            }
        }
    }

    /**
     * The ad payload checked by showMainAdDialog. While it is null that function returns at once
     * and no ad shows.
     */
    var mainAdData: ActivityGetData.Data? = null


    /**
     * The property and this function share a name; `.value` inside resolves to the state property.
     */
    fun showMainAdDialog() {
        if (mainAdData == null) {
            return
        }
        // Works on a 24-hour window of 86,400,000 ms. Once more time than that has passed since
        // lastMainAdTime, the count resets to 0 and the window restarts from now. The first call
        // after install starts the window if lastMainAdTime begins at 0.
        if (System.currentTimeMillis() - UserInfo.lastMainAdTime > 1000 * 60 * 60 * 24) {
            UserInfo.mainAdShowTime = 0
            UserInfo.lastMainAdTime = System.currentTimeMillis()
        }
        // Any show_type other than 0, 1 or 2, including null, shows nothing.
        when (mainAdData?.show_type) {
            0 -> {
                // For show_type 0 with show_num 2: the first call moves the count from 0 to 1 and
                // shows, the second moves it to 2 and shows, and the third fails 2 < 2 and waits
                // for the next window. A null show_num acts as 1.
                if (UserInfo.mainAdShowTime < (mainAdData?.show_num ?: 1)) {
                    UserInfo.mainAdShowTime += 1
                    showMainAdDialog.value = true
                }
            }

            // Shows on every call until the dialog has been dismissed once, because mainAdDialog
            // then sets mainAdShowTypeClose. The 24-hour reset above does not clear it.
            1 -> {
                if (!UserInfo.mainAdShowTypeClose) {
                    showMainAdDialog.value = true
                }
            }

            // Shows until UserInfo.mainAdShowTypeClick is true. The 24-hour reset does not clear
            // that either.
            2 -> {
                if (!UserInfo.mainAdShowTypeClick) {
                    showMainAdDialog.value = true
                }
            }
        }
    }

    val showChooseSplitTunnelDialog = mutableStateOf(false)


    /**
     * Filled by showChooseLaunchGameDialog and listed by chooseLaunchGameDialog. It is a plain
     * list, so it is replaced completely before the flag is raised.
     */
    private var launchGameList = mutableListOf<PackageInfo>()


    @Composable
    fun mainAdDialog() {
        val navController = LocalNavController.current

        // Back press and outside taps are off. Whenever onDismissRequest does run, it clears the
        // flag and, for show_type 1, records the close that stops later shows.
        if (showMainAdDialog.value)
            Dialog(
                onDismissRequest = {
                    showMainAdDialog.value = false
                    when (mainAdData?.show_type) {
                        1 -> {
                            UserInfo.mainAdShowTypeClose = true
                        }
                    }
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                MainAdDialogContent(navController).Content()
            }
    }

    /**
     * Only raises the flag. googleHelperData must already hold the helper to describe.
     */
    fun showGoogleHelperDownloadDialog() {
        showGoogleHelperDialog.value = true
    }


    @Composable
    fun googleHelperDialog(showGoogleHelperDialog: MutableState<Boolean>) {
        if (showGoogleHelperDialog.value) {
            // Obtained only while the dialog shows, then passed to the content for the install
            // button.
            val downloadViewModel: DownloadViewModel = viewModel()
            Dialog(
                onDismissRequest = {
                    showGoogleHelperDialog.value = false
                }
            ) {
                googleHelperDialogContent(
                    showGoogleHelperDialog = showGoogleHelperDialog,
                    downloadViewModel = downloadViewModel
                )
            }
        }
    }

    /**
     * Body of googleHelperDialog: the helper named by googleHelperData and a
     * button that downloads and installs its apk through DownloadViewModel.updateApk.
     */
    @Composable
    fun googleHelperDialogContent(
        showGoogleHelperDialog: MutableState<Boolean>,
        downloadViewModel: DownloadViewModel,
    ) {
        // A snapshot of the shared payload for this composition. The title and size fall back to
        // an empty name and size 0 when it is null.
        val data = googleHelperData
        DialogCommonContent(
            showClose = true,
            closeClick = {},
            showDialog = showGoogleHelperDialog,
            infoData = CommonDialogState(
                title = "该游戏需要谷歌服务，请先安装${data?.name ?: ""}",
                context = "安装包大小：${getFormatFileSize(data?.apk_size ?: 0L)}",
                posBtnText = "下载安装",
                negBtnText = "",
                posBtnClick = { downloadViewModel.updateApk(data?.apk) }
            ),
            isVertical = false,
            posClose = true
        )
    }

    /**
     * Resolves a comma-separated list of package filters against the installed packages, then
     * launches, asks, or reports nothing found. Entries are not trimmed, so " com.x" with a
     * leading space never matches exactly.
     */
    fun showChooseLaunchGameDialog(packages: String) {
            // A blank input splits to a single empty filter. That matches no package name, so the
            // toast path is taken.
            val result = packages.split(",")
            launchGameList.clear()
            launchGameList.addAll(
                result.flatMap { packageFilter ->
                    if (packageFilter.contains(".*")) {
                        // a trailing ".*" matches the prefix itself or any sub-package of it
                        MainActivity.allLocalPackages
                            .filter {
                                // Any ".*" in the filter, at any position, is removed to form the
                                // prefix. With filter "com.a.game.*" the prefix is "com.a.game":
                                // "com.a.game" leaves "" and matches, "com.a.game.hd" leaves ".hd"
                                // and matches, and "com.a.gamex" leaves "x" and is rejected.
                                val replaceResult = it.packageName.replace(packageFilter.replace(".*", ""), "")
                                it.packageName.startsWith(packageFilter.replace(".*", ""))
                                        &&
                                        if (replaceResult.isNotEmpty()) replaceResult.firstOrNull() == '.'
                                        else true
                            }
                    } else {
                        // Filters without ".*" need an exact name match. distinctBy below then
                        // drops packages matched by more than one filter.
                        MainActivity.allLocalPackages
                            .filter { it.packageName == packageFilter }
                    }
                }.distinctBy { it.packageName }
            )

        "result  :${result}".logD()
        "launchGameList  :${launchGameList}".logD()

        // Two or more matches open the chooser, exactly one is launched at once, and none gives a
        // toast.
        if (launchGameList.size > 1) showChooseGameDialog.value = true
        else if (launchGameList.size == 1) launchAPK(launchGameList.first().packageName)
        else "没有安装应用".toast()
    }

    @Composable
    fun chooseLaunchGameDialog() {
            if (showChooseGameDialog.value)
                Dialog(
                    onDismissRequest = {
                        showChooseGameDialog.value = false
                    },
                    content = {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(40.dp))
                                .background(Color.White)
                                .wrapContentHeight()
                                .padding(bottom = 30.dp)
                        ) {
                            Image(
                                painter = painterResource(R.drawable.choose_launch_game_top),
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(
                                        topStart = 40.dp,
                                        topEnd = 40.dp,
                                    )))

                            Text(
                                modifier = Modifier.padding(top = 30.dp),
                                text = "已检测到您安装了多个版本的游戏，点击你想加速的版本"
                            )

                            // One button per resolved package. getApplicationInfo throws
                            // NameNotFoundException if a listed package is removed before this
                            // composes.
                            launchGameList.forEach {
                                val mPackageName = it.packageName
                                val manager = App.CONTEXT.packageManager

                                // Clearing the flag before launching closes the chooser even
                                // though the launch leaves the app.
                                CommonBtnView(
                                    btnText = manager.getApplicationLabel(manager.getApplicationInfo(mPackageName, 0)).toString(),
                                    modifier = Modifier
                                        .padding(top = 25.dp)
                                        .padding(horizontal = 30.dp),
                                    onClick = {
                                        showChooseGameDialog.value = false
                                        launchAPK(mPackageName)
                                    }
                                )
                            }
                        }

                    }
                )
    }


    /**
     * The text is set before the flag so that gongGaoDialog composes with it.
     */
    fun showGonggao(str: String) {
        gonggaoString = str
        showGongGaoDialog.value = true
    }
    /**
     * The announcement title and body both use the bundled ysbt font. The 确定 button and the
     * dismiss request are the only ways to clear the flag.
     */
    @Composable
    fun gongGaoDialog() {
        if (showGongGaoDialog.value)
            Dialog(
                onDismissRequest = {
                    showGongGaoDialog.value = false
                },
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(40.dp))
                            .background(Color.White)
                            .wrapContentHeight()
                            .padding(bottom = 20.dp)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.custom_user_icon_bg),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(
                                    topStart = 40.dp,
                                    topEnd = 40.dp,
                                ))
                        )

                        Text(
                            "公告",
                            color = Color(0xff000000),
                            fontSize = 20.sp,
                            modifier = Modifier.padding(top = 15.dp),
                            fontFamily = FontFamily(Font(R.font.ysbt)),
                            textAlign = TextAlign.Center
                        )

                        Text(
                            gonggaoString,
                            color = Color(0xff000000),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.ysbt)),
                            modifier = Modifier
                                .padding(start = 25.dp)
                                .padding(top = 15.dp),
                            textAlign = TextAlign.Center
                        )

                        CommonBtnView(
                            btnText = "确定",
                            modifier = Modifier.padding(top = 30.dp)
                                .padding(horizontal = 30.dp),
                            onClick = {
                                showGongGaoDialog.value = false
                            }
                        )

                    }

                }
            )
    }

    @Composable
    fun launchDialog() {
        // Back press and outside taps are off, so the dialog stays until showLaunchDialog is set
        // false.
        if (showLaunchDialog.value) {
            val navController = LocalNavController.current
            Dialog(
                onDismissRequest = {
                    showFirstAccTipsState.value = false
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
                LaunchDialogContent(navController)
            }
        }
    }


    @Composable
    fun ShowRequestDocumentFilePermissionDialog(showDialog: MutableState<Boolean>) {
        // remember(showDialog) keeps one initializer per flag. CommonDialog applies it to a new
        // state on each recomposition.
        val initState: (CommonDialogState) -> Unit = remember(showDialog) {
            { it: CommonDialogState ->
                it.apply {
                    icon = R.mipmap.ic_dialog_setting
                    title = """该功能需要您去授权开启'存储权限',请点击“去授权”>点击“使用文件夹” 开启权限。"""
                    posBtnText = "去授权"
                    negBtnText = "取消"
                    posBtnClick = {
                        try {
                            // Parsed from the shared ggdDocumentFilePath and offered as the folder
                            // the tree picker opens at.
                            val folderUri = Uri.parse(ggdDocumentFilePath)
                            val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, folderUri)
                            // Ask for a persistable read/write grant on the picked folder
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                            // Started through MainActivity's registered launcher. If that launcher
                            // is null nothing opens. Exceptions from parsing or launching are
                            // caught and only printed.
                            MainActivity.reqDocumentFilePermission?.launch(i)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    negBtnClick = {
                        showDialog.value = false
                    }
                }
            }
        }
        CommonDialog(showDialog = showDialog, data = initState)
    }


    fun showSnackBar(str: String, isSuccessIcon: Boolean = true) {
        snackBarText = str
        isSuccessToasst = isSuccessIcon
        // A new snackbar starts only when the text is not empty and none is currently showing. A
        // second call during a visible snackbar overwrites snackBarText and isSuccessToasst but
        // starts nothing.
        if (str.isNotEmpty() && snackBarState.currentSnackbarData == null)
            MainScope().launch {
                snackBarState.showSnackbar(message = snackBarText)
            }
    }

    /**
     * Mutable settings for one CommonDialog: icon, plain and styled title and body, two button
     * labels and handlers, and an optional extra slot. By default it shows the tips icon, buttons
     * labelled 确定 and 取消, empty texts and no handlers.
     */
    data class CommonDialogState(
        var icon: Int = R.mipmap.ic_dialog_modo_tips,
        var title: String = "",
        var colorfulTitle: AnnotatedString = buildAnnotatedString {},
        var posBtnText: String = "确定",
        var negBtnText: String = "取消",
        var context: String = "",
        var colorfulcontext: AnnotatedString = buildAnnotatedString {},
        var posBtnClick: (() -> Unit)? = null,
        var negBtnClick: (() -> Unit)? = null,
        var content: (@Composable ColumnScope.() -> Unit)? = null
    ) {
        // Setter-style builders used by the dialog callers; the JVM names keep them apart from the
        // property setters.
        @JvmName("icon") fun setIcon(icon: Int) { this.icon = icon }
        @JvmName("title") fun setTitle(title: String) { this.title = title }
        @JvmName("colorfulTitle") fun setColorfulTitle(colorfulTitle: AnnotatedString) { this.colorfulTitle = colorfulTitle }
        @JvmName("posBtnText") fun setPosBtnText(posBtnText: String) { this.posBtnText = posBtnText }
        @JvmName("negBtnText") fun setNegBtnText(negBtnText: String) { this.negBtnText = negBtnText }
        @JvmName("context") fun setContext(context: String) { this.context = context }
        @JvmName("colorfulcontext") fun setColorfulcontext(colorfulcontext: AnnotatedString) { this.colorfulcontext = colorfulcontext }
        // Takes a non-null lambda. To clear a handler, assign null to posBtnClick directly.
        @JvmName("posBtnClick") fun setPosBtnClick(posBtnClick: () -> Unit) { this.posBtnClick = posBtnClick }
        @JvmName("negBtnClick") fun setNegBtnClick(negBtnClick: () -> Unit) { this.negBtnClick = negBtnClick }
        @JvmName("content") fun setContent(content: @Composable ColumnScope.() -> Unit) { this.content = content }
    }
}

