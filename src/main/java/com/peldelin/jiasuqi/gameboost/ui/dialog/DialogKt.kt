/*
 * Defines the app's Compose pop-up dialogs: tips, confirmations, loading, feedback and VIP-expiry
 * notices. Each dialog is driven by a top-level MutableState<Boolean> flag. Other code raises the
 * flag, and the dialog's own buttons or dismiss handlers lower it; a dialog appears only while its
 * composable is in the composition and its flag is true. Several dialogs also read a companion
 * top-level callback or value that must be assigned before the flag is raised: goonAction,
 * downLoadTipsAction, goOutWebUrl, cancelAction, cancelGameName and tipType. The score dialog
 * hands off to the text-feedback and screenshot-upload dialogs by lowering its own flag and
 * raising theirs, and results go to AkMainViewModel.feedBack.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.chargePagetabIndex
import com.peldelin.jiasuqi.gameboost.ui.screen.yunshuBaseUrl
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.commonUploadPic
import com.peldelin.jiasuqi.gameboost.util.goOutWebView
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.openOutWeb
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.peldelin.jiasuqi.gameboost.viewmodel.userExTime
import github.leavesczy.matisse.CoilImageEngine
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch
import me.simple.markethelper.MarketHelper

/**
 * Visible while showNoAppTipsDialog is true. The positive button opens a tutorial page through the
 * in-app webView route, and the negative button only lowers the flag.
 */
@Composable
fun NoAppTipsDialog(){
    // Despite its name, this value is the navigation controller from LocalNavController, and it is
    // used below for navigate().
    val context = LocalNavController.current
    val coroutineScope = rememberCoroutineScope()

    Dialog.CommonDialog(showDialog = showNoAppTipsDialog){
        setIcon(R.mipmap.ic_game_dialog)
        setTitle("请先安装游戏后，再进行加速")
        setPosBtnText("查看教程")
        setNegBtnClick {
            showNoAppTipsDialog.value = false
        }
        setPosBtnClick {
            // The full URL is percent-encoded so that its slashes and colon fit into one route
            // segment instead of splitting into extra path parts. launchSingleTop stops a second
            // tap from stacking another copy of the web view.
            context.navigate("webView/${URLEncoder.encode(yunshuBaseUrl+"3278",StandardCharsets.UTF_8.toString())}/0"){
                launchSingleTop = true
            }
            // The flag is cleared in a coroutine on the composition's scope, so it changes after
            // navigate() has already been issued from the click handler.
            coroutineScope.launch {
                showNoAppTipsDialog.value = false
            }
        }
    }
}

/**
 * The "do not show again" checkbox state lives only in remember, so it starts false each time this
 * composable enters the composition and is not written to any stored setting in this code.
 */
@Composable
fun pcAccTipsDialog(){
    val chooseTips = remember {
        mutableStateOf(
            false
        )
    }

    Dialog.CommonDialog(showDialog = showPcAccTipsDialog){
        setIcon(R.mipmap.ic_pc_acc_tips)
        setNegBtnText("")
        setTitle("温馨提示")
        setContext("检测到电脑端正在加速游戏，同时加速将会消耗双倍时长，请注意！")
        setContent {
            Row(
                modifier = Modifier.padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon switches between the chosen and unchosen mipmaps from chooseTips, and
                // tapping it flips that state, which recomposes the icon.
                Image(
                    painter = painterResource(if (chooseTips.value) R.mipmap.ic_mode_choose else R.mipmap.ic_mode_unchoose),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(16.dp)
                        .clickable {
                            chooseTips.value = !chooseTips.value
                        }
                )
                Text(text = "不再提示", color = Colors.text_F1F3FF, fontSize = 15.sp)
            }
        }
        setPosBtnText("我知道了")

        setPosBtnClick {
        }
    }
}



/**
 * Set by the buttons of mobileTimeTipsDialog: true after "继续消耗", false after "取消". Its default
 * before any choice is false.
 */
var isAutoOpenPcTime = false
val showNoAppTipsDialog = mutableStateOf(false)
val showPcAccTipsDialog = mutableStateOf(false)

/**
 * Holds the action deferred by showMobileTimeTipsDialog until a dialog button runs it. It is not
 * reset afterwards, so it keeps the last stored action.
 */
private var goonAction: () -> Unit = {}

/**
 * Either runs okAction at once or parks it in goonAction and opens the dialog. The dialog opens
 * only when mobile VIP time is positive but under two hours and PC VIP time is also positive.
 */
fun showMobileTimeTipsDialog(
    okAction :() -> Unit
){
    // Per the trailing comment, values are remaining seconds, so the threshold 2*60*60 below is
    // 7200 s.
    val mobileTime = AkMainViewModel.mobileVipTime.value.toLong() //移动端vip剩余s
    val pcTime = AkMainViewModel.pcVipTime.value.toLong()
    // Example: mobile 3600 s and PC 500 s gives 0 < 3600 < 7200 with PC > 0, so the dialog shows.
    // Mobile 0 s, mobile 9000 s, or any case with PC 0 s runs okAction directly.
    if(mobileTime > 0 && mobileTime < 2*60*60 && pcTime > 0) {
        showMobileTimeTipsDialog.value = true
        goonAction = okAction
    } else {
        okAction.invoke()
    }
}
/**
 * Private, so the dialog can be opened only through showMobileTimeTipsDialog(), which stores
 * goonAction first. Kotlin allows this property to share its name with that function.
 */
private val showMobileTimeTipsDialog = mutableStateOf(false)

@Composable
fun mobileTimeTipsDialog(){
    // With cancelable = false the user must pick one of the two buttons, and both of them invoke
    // goonAction.
    Dialog.CommonDialog(showDialog = showMobileTimeTipsDialog, cancelable = false){
        setIcon(R.mipmap.ic_pc_acc_tips)
        setNegBtnText("")
        setTitle("温馨提示")
        setContext("您的移动端时长不足2小时，时长消耗完毕后是否继续消耗全平台时长加速")
        setPosBtnText("继续消耗")
        setNegBtnText("取消")
        // Both buttons run the stored action, so the operation continues either way. The only
        // difference is the isAutoOpenPcTime value recorded for later use.
        setPosBtnClick {
            goonAction.invoke()
            isAutoOpenPcTime = true
            showMobileTimeTipsDialog.value = false
        }
        setNegBtnClick {
            goonAction.invoke()
            isAutoOpenPcTime = false
            showMobileTimeTipsDialog.value = false
        }
    }
}


/**
 * Raised by callers while local apps are being loaded, and lowered by them when loading ends.
 */
val showLoadingLocalAppDialog = mutableStateOf(false)
@Composable
fun loadingDialog(){
    // The infinite transition animates a float from 0 to 360 over 2200 ms with linear easing and
    // restarts each cycle. It is created on every composition, whether or not the dialog is
    // visible.
    val infiniteTransition = rememberInfiniteTransition()
    val startRoundAnimation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(animation = tween(2200, easing = LinearEasing), repeatMode = RepeatMode.Restart)
    )

    if(showLoadingLocalAppDialog.value){
        // Back press and outside taps are disabled, so the dialog stays up until code sets
        // showLoadingLocalAppDialog to false.
        Dialog(onDismissRequest = {showLoadingLocalAppDialog.value = false},
        properties = DialogProperties(dismissOnBackPress = false,dismissOnClickOutside = false),
        content = {
            Column(modifier = Modifier
                .size(86.dp, 78.dp)
                .background(color = Colors.dialogBgGray, RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally){
                Image(painter = painterResource(id = R.mipmap.ic_loading_round), contentDescription = "", modifier = Modifier
                    .padding(top = 8.dp)
                    .size(44.dp))
                Text(text = "载入中", modifier = Modifier.padding(top = 6.dp), style = TextStyle(fontSize = 15.sp, color = Colors.white))
            }
        })
    }
}

/**
 * Callers assign downLoadTipsAction before raising this flag; the dialog runs that action only if
 * the user taps "继续".
 */
val showDownloadNoWifiTipsDialog = mutableStateOf(false)
var downLoadTipsAction:() -> Unit = {}
@Composable
fun DownloadNoWifiTipsDialog(){
    // The annotated string holds one plain span with no styles, and it is passed to
    // setColorfulTitle as is.
    val annotatedText = buildAnnotatedString {
        append("当前为移动网络，将消耗手机流量，是否继续下载？")
    }
    Dialog.CommonDialog(showDialog = showDownloadNoWifiTipsDialog, cancelable = false){
        setIcon(R.mipmap.ic_download_no_wifi_tips)
        setColorfulTitle(annotatedText)
        setPosBtnText("继续")
        // Runs the stored download action before lowering the flag, so the action fires while the
        // dialog is still marked visible.
        setPosBtnClick {
            downLoadTipsAction.invoke()
            showDownloadNoWifiTipsDialog.value = false
        }
    }
}


/**
 * Raised when an app install fails. Its only button sends the user to an external help page.
 */
val showXiaomiInstallTipsDialog = mutableStateOf(false)
@Composable
fun xiaomiInstallTipsDialog(){
    Dialog.CommonDialog(showDialog = showXiaomiInstallTipsDialog, cancelable = false){
        setTitle("安装失败，请检查后重试")
        setPosBtnText("查看帮助")

        // Opens the help page through goOutWebView, then closes the dialog. cancelable = false
        // means this button is the only shown way out.
        setPosBtnClick {
            goOutWebView("https://www.helpsite.example/mobile/html/detail/?id=3655")
            showXiaomiInstallTipsDialog.value = false
        }
    }
}


/**
 * Callers set goOutWebUrl first and then raise showGoOutWebTipsDialog. The positive button opens
 * whatever URL is held when it is tapped.
 */
val showGoOutWebTipsDialog = mutableStateOf(false)
var goOutWebUrl = ""
@Composable
fun goOutWebTipsDialog(){
    // Seeded from the stored UserInfo.showGoOutWebTipsNoMore preference when first composed, so
    // the checkbox reflects the saved choice.
    val chooseTips = remember {
        mutableStateOf(UserInfo.showGoOutWebTipsNoMore)
    }

    Dialog.CommonDialog(showDialog = showGoOutWebTipsDialog, cancelable = false){
        setIcon(R.mipmap.ic_pc_acc_tips)
        setTitle("温馨提示")
        setContext("该服务由第三方提供，即将跳转至第三方页面，请谨慎操作")
        setContent {
            Row(
                modifier = Modifier.padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(if (chooseTips.value) R.mipmap.ic_mode_choose else R.mipmap.ic_mode_unchoose),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(16.dp)
                        .clickable {
                            chooseTips.value = !chooseTips.value
                            // The preference is written as soon as the box is toggled, whether the
                            // user then confirms or cancels.
                            UserInfo.showGoOutWebTipsNoMore = chooseTips.value
                        }
                )
                Text(text = "不再提示", color = Colors.text_F1F3FF, fontSize = 15.sp)
            }
        }
        setPosBtnClick {
            // When MainActivity.mainActivity is null nothing is opened, but the next line still
            // closes the dialog.
            MainActivity.mainActivity?.let {
                it.openOutWeb(goOutWebUrl)
            }
            showGoOutWebTipsDialog.value = false

        }
        setNegBtnText("取消")
        setPosBtnText("确定")
        setNegBtnClick {
            showGoOutWebTipsDialog.value = false
        }
    }
}

/**
 * Opens the rating prompt. Which variant appears depends on MainActivity.feedbackStatus when the
 * flag is true.
 */
val showGoScoreDialogData = mutableStateOf(false)

@Composable
fun goScoreDialog(){
    // Gets the shared AkMainViewModel through viewModel(), which supplies feedBack() for the close
    // actions below.
    val viewModel: AkMainViewModel = viewModel()

    if (showGoScoreDialogData.value) {
        // Status codes per the comment: -1 not uploaded, 0 pending review, 1 approved, 2 rejected.
        // Any other value matches no branch, so nothing is drawn while the flag stays true.
        val code: Int = MainActivity.feedbackStatus.value // -1 未上传 0待审核 1已通过 2未通过

        // Example: status -1 or 2 shows the full rating prompt. Status 0 shows "under review" and
        // status 1 shows "ad-free granted", and both of those use the simple CommonDialog.
        when(code) {
            -1, 2 -> {
                Dialog(
                    onDismissRequest = {
                        showGoScoreDialogData.value = false
                        viewModel.feedBack(2, "") {
                            showFeedbackDialog.value = false
                        }
                    },
                    properties = DialogProperties(
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false
                    )
                ) {
                    // The card is 318 dp wide. The column starts 54 dp down so that the 131 dp top
                    // image overlaps it, and the column's extra 82 dp inner top padding keeps the
                    // text below that image.
                    Box(modifier = Modifier
                        .width(318.dp)) {
                        Column(modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 54.dp)
                            .background(Colors.dialogBgGray, RoundedCornerShape(16.dp))
                            .padding(top = 82.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ){
                            Text(text = "给我们打个分吧~", color = Colors.white, fontSize = 17.sp, fontWeight = FontWeight.Bold, lineHeight = 25.5.sp)
                            Spacer(modifier = Modifier.height(4.dp))
                            // VIP users get a plain request for a five-star review. Non-VIP users
                            // are told that a review unlocks ad-free acceleration in free periods.
                            Text(text = if (AkMainViewModel.isVip.value) "如果满意我们的产品\n请给我们20字左右的五星好评吧~" else "给我们20字左右五星好评\n既可享受免费时段免广告加速",textAlign = TextAlign.Center, color = Color(0xFFB5BEC2), fontSize = 15.sp, lineHeight = 22.5.sp)
                            Row(modifier = Modifier
                                .padding(horizontal = 20.dp)
                                .padding(top = 25.dp, bottom = 22.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(17.dp)
                            ){
                                val interActionSource = remember{
                                    MutableInteractionSource()
                                }
                                // The "我要吐槽" button switches to the text feedback dialog only if
                                // UserInfo.hasFeedbackMsg is false. Otherwise it shows an error
                                // toast and the score dialog stays open.
                                Box(modifier = Modifier
                                    .weight(1f)
                                    .height(40.dp)
                                    .border(1.5.dp, color = Colors.textColorBlue, shape = CircleShape)
                                    .clip(RoundedCornerShape(50.dp))
                                    .clickable(interactionSource = interActionSource, indication = null) {
                                        if (!UserInfo.hasFeedbackMsg) {
                                            showFeedbackDialog.value = true
                                            showGoScoreDialogData.value = false
                                        } else {
                                            "您意见反馈过建议了".toast(showError = true)
                                        }
                                    },
                                    contentAlignment = Alignment.Center){
                                    Text(text = "我要吐槽", style = TextStyle(color = Colors.textColorBlue, fontSize = 17.sp))
                                }

                                val interActionSource1 = remember{
                                    MutableInteractionSource()
                                }

                                // The "good review" button raises the screenshot-upload dialog
                                // before leaving for the app market, so that dialog is already
                                // waiting when the user returns.
                                Box(modifier = Modifier
                                    .weight(1f)
                                    .height(40.dp)
                                    .background(Colors.dialogBtnBg, RoundedCornerShape(50.dp))
                                    .clip(RoundedCornerShape(50.dp))
                                    .clickable(interactionSource = interActionSource1, indication = null){
                                        showFeedbackUploadPicDialog.value = true
                                        ("App.CONTEXT.packageName : " + App.CONTEXT.packageName).logD()
                                        // Requires MainActivity.mainActivity to be set, because
                                        // the non-null assertion throws otherwise. MarketHelper
                                        // receives the app's own package name to open its store
                                        // page.
                                        MarketHelper.open(MainActivity.mainActivity!!, App.CONTEXT.packageName)
                                        showGoScoreDialogData.value = false
                                    },
                                    contentAlignment = Alignment.Center){
                                    Text(text = if (AkMainViewModel.isVip.value) "去好评" else "好评去广告", style = TextStyle(color = Colors.white, fontSize = 17.sp))
                                }
                            }
                            // Only non-VIP users get the direct "already rated? submit screenshot"
                            // link, plus a 28 dp spacer under it.
                            if (!AkMainViewModel.isVip.value) {
                                Text(
                                    text = "已评分？截图提交",
                                    color = Color(0xFF25E2FF),
                                    fontSize = 14.sp,
                                    lineHeight = 21.sp,
                                    modifier = Modifier
                                        .clickable {
                                            showFeedbackUploadPicDialog.value = true
                                            showGoScoreDialogData.value = false
                                        }
                                )
                                Spacer(modifier = Modifier.height(28.dp))
                            }
                        }

                        // Aligned to the top centre of the Box, so it sits above the card, which
                        // begins 54 dp lower.
                        Image(
                            painter = painterResource(R.mipmap.ic_go_score_top),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .size(94.dp, 131.dp)
                        )

                        // Top padding of 62 dp is 54 dp of card offset plus 8 dp, which puts the
                        // close icon just inside the card's top-right corner.
                        Image(
                            painter = painterResource(R.mipmap.ic_close),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(top = 62.dp, end = 8.dp)
                                .size(24.dp)
                                .clickable {
                                    // Closing reports feedBack type 2 with an empty string, and
                                    // also lowers the feedback-text flag before hiding the score
                                    // dialog.
                                    viewModel.feedBack(2, "") {}
                                    showFeedbackDialog.value = false
                                    showGoScoreDialogData.value = false
                                }
                        )
                    }
                }
            }
            // Pending review: a simple informational dialog with only the "我知道了" button label set.
            0 -> {
                Dialog.CommonDialog(
                    showDialog = showGoScoreDialogData
                ) {
                    setIcon(R.mipmap.ic_dialog_tips)
                    setTitle("您的好评已提交，正在审核中")
                    setPosBtnText("我知道了")
                    setNegBtnText("")
                }
            }
            // Approved: same layout as the pending case, with a message that ads are removed
            // permanently.
            1 -> {
                Dialog.CommonDialog(
                    showDialog = showGoScoreDialogData
                ) {
                    setIcon(R.mipmap.ic_dialog_tips)
                    setTitle("已为您永久免广告啦")
                    setPosBtnText("我知道了")
                    setNegBtnText("")
                }
            }
        }
    }
}

/**
 * Raised by the score dialog's "我要吐槽" button. It collects free-text feedback.
 */
val showFeedbackDialog = mutableStateOf(false)

@Composable
fun feedbackDialog(){
    // Holds the typed text. The noFocusCallback passed below clears it, and so does a successful
    // submit.
    val inputText = remember { mutableStateOf("") }
    val viewModel: AkMainViewModel = viewModel()

    Dialog.CommonDialog(showDialog = showFeedbackDialog, showCloseIcon = true, noFocusCallback = {
        inputText.value = ""
    }){
        setIcon(R.mipmap.ic_dialog_msg)
        setTitle("写下您的建议，我们会尽快优化~")
        setPosBtnText("提交")
        setNegBtnText("")
        setPosBtnClick {
            // isNotEmpty accepts whitespace-only text; only a truly empty field triggers the
            // "please fill in" toast.
            if (inputText.value.isNotEmpty()) {
                // Type 1 carries the text. The callback closes the dialog, records
                // UserInfo.hasFeedbackMsg so the score dialog refuses a second submission, clears
                // the field and toasts success.
                viewModel.feedBack(1, inputText.value) {
                    showFeedbackDialog.value = false
                    UserInfo.hasFeedbackMsg = true
                    inputText.value = ""
                    "提交成功".toast()
                }
            } else {
                "请填写意见内容".toast(showError = true)
            }
        }
        setContent {
            TextField(
                value = inputText.value,
                onValueChange = { inputText.value = it },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Raised from the score dialog. It lets the user pick one screenshot, uploads it, and submits its
 * URL with feedBack type 3.
 */
val showFeedbackUploadPicDialog = mutableStateOf(false)
@Composable
fun feedbackUploadPicDialog(){

    val viewModel: AkMainViewModel = viewModel()
    // Two-stage state: picUri is set as soon as an image is picked, and picHttpUrl is set only
    // once the upload returns a URL.
    val picUri = remember { mutableStateOf<Uri?>(null) }
    val picHttpUrl = remember { mutableStateOf("") }

    // The Matisse contract returns the picked media list. A null or empty result, such as when
    // picking is cancelled, leaves both states unchanged.
    val matisseLauncher = rememberLauncherForActivityResult(contract = MatisseContract()) { result ->
        if (!result.isNullOrEmpty()){
            // Only the first item is used, which matches maxSelectable = 1 in the launch call
            // below.
            val picFile = result[0]
            picUri.value = picFile.uri
            // Uploads from the file path. A null URL from the callback is ignored, so picHttpUrl
            // keeps its previous value.
            commonUploadPic(File(picFile.path)){
                it?.let { picHttpUrl.value = it }
            }
        }
    }

    // The callback passed as noFocusCallback resets both picture states and sends feedBack type 3
    // with an empty string.
    Dialog.CommonDialog(showDialog = showFeedbackUploadPicDialog, showCloseIcon = true, noFocusCallback = {
        picUri.value = null
        picHttpUrl.value = ""
        viewModel.feedBack(3, ""){}
    }){
        // A status of 2 means the last screenshot was rejected, so the red icon and the "please
        // re-capture" title are used; otherwise the normal request text is shown.
        setIcon(
            if (MainActivity.feedbackStatus.value == 2) R.mipmap.ic_dialog_msg_red else R.mipmap.ic_dialog_msg
        )
        setTitle(
            if (MainActivity.feedbackStatus.value == 2)
                "您提交的图片审核未通过，请重新截图哦"
            else
                "已评分？截图申请永久免广告。\n请在对应的应用商店里截图五星好评"
        )
        setPosBtnText("提交")
        setNegBtnText("")
        // Example: a picked image whose upload finished goes to submission. A picked image still
        // uploading shows "wait for upload". Nothing picked shows "please choose an image".
        setPosBtnClick {
            if (picHttpUrl.value.isNotEmpty()) {
                viewModel.feedBack(3, picHttpUrl.value) {
                    "提交成功".toast()
                    picHttpUrl.value = ""
                    showFeedbackUploadPicDialog.value = false
                }
            } else if (picUri.value != null){
                "请等待图片上传完毕".toast(showError = true)

            } else {
                "请选择图片".toast(showError = true)
            }
        }
        setContent {
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Colors.bgGray)
                    .clickable {
                        // Opens the Matisse picker for a single image, using Coil to load
                        // thumbnails. The result arrives in matisseLauncher's callback above.
                        matisseLauncher.launch(Matisse(maxSelectable = 1, imageEngine = CoilImageEngine()))
                    },
                contentAlignment = Alignment.Center
            ) {
                // Shows "+" until both an image is picked and its upload URL exists. Only then
                // does the done icon replace it.
                if (picUri.value == null || picHttpUrl.value.isEmpty()) {
                    Text(text = "+", style = TextStyle(color = Colors.white, fontSize = 24.sp))
                } else {
                    Image(
                        painter = painterResource(R.mipmap.ic_auth_done),
                        contentDescription = "",
                        modifier = Modifier.size(32.dp)
                    )
                }
            }
        }

    }
}


/**
 * Cancel-reservation confirmation. Callers set cancelGameName and cancelAction before raising
 * showYuYUeCancelTips.
 */
val showYuYUeCancelTips = mutableStateOf(false)
val cancelGameName = mutableStateOf("")
var cancelAction:() -> Unit = {}

@Composable
fun yuyueCancelTips(){
    Dialog.CommonDialog(showDialog = showYuYUeCancelTips, cancelable = false){
        setIcon(R.mipmap.ic_dialog_modo_warning)
        // The game name is read from cancelGameName on each recomposition and wrapped in 《》 in the
        // title.
        setTitle("确定要取消《${cancelGameName.value}》的预约吗？")
        setContext("取消后将无法接受到游戏上新的相关通知")
        setPosBtnText("确定")
        // Runs cancelAction. This handler does not lower the flag itself.
        setPosBtnClick {
            cancelAction.invoke()
        }
        setNegBtnText("取消")

    }
}

/**
 * tipType picks the button set in yuyueSuccessTips: 0 shows both WeChat and notification buttons,
 * 1 shows the checkbox and the WeChat button, and 2 shows only the notification button.
 */
val showYuYUeSuccessTips = mutableStateOf(false)
val tipType = mutableStateOf(0)

@Composable
fun yuyueSuccessTips(){
    // Seeded from the stored UserInfo.chooseDoNotShowYuyueTips, and written back on each toggle
    // below.
    val showTips = remember { mutableStateOf(UserInfo.chooseDoNotShowYuyueTips) }
    if (showYuYUeSuccessTips.value) {
        Dialog(onDismissRequest = {
            showYuYUeSuccessTips.value = false
        }) {
            Box(modifier = Modifier
                .width(318.dp)
                .wrapContentHeight()
                .background(Colors.bgGray, RoundedCornerShape(16.dp, 16.dp, 16.dp, 16.dp))
                .padding(bottom = 24.dp),
                contentAlignment = Alignment.Center) {
                Column(modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 27.dp)
                    .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(painter = painterResource(R.mipmap.ic_auth_done), contentDescription = "", modifier = Modifier.size(64.dp))
                    Text(text = "预约成功", modifier = Modifier.width(240.dp), textAlign = TextAlign.Center, style = TextStyle(color = Colors.white, fontSize = 17.sp, lineHeight = 25.sp))

                    Text(text = "开启应用通知和微信提醒功能，我们将会第一时间通知游戏上线消息", modifier = Modifier
                        .padding(top = 4.dp)
                        .fillMaxWidth()
                        .wrapContentWidth(),
                        textAlign = TextAlign.Center,
                        style = TextStyle(color = Color(0xFFB5BEC2), fontSize = 15.sp, lineHeight = 22.5.sp))
                    // The "不再提示" checkbox row appears only for tipType 1.
                    if(tipType.value == 1) {
                        Row(
                            modifier = Modifier.padding(top = 28.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Image(
                                painter = painterResource(if (showTips.value) R.mipmap.ic_mode_choose else R.mipmap.ic_mode_unchoose),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(end = 4.dp)
                                    .size(16.dp)
                                    .clickable {
                                        showTips.value = !showTips.value
                                        UserInfo.chooseDoNotShowYuyueTips = showTips.value
                                    }
                            )
                            Text(
                                text = "不再提示",
                                color = Colors.text_F1F3FF,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400
                            )
                        }
                    }

                    // WeChat button: its top padding is 11 dp under the type-1 checkbox and 28 dp
                    // when it is the first control. Tapping it closes this dialog and opens the
                    // BindWx bottom sheet through AkMainViewModel.
                    if(tipType.value == 0 || tipType.value == 1) {
                        val interActionSource = remember {
                            MutableInteractionSource()
                        }
                        Box(
                            modifier = Modifier
                                .padding(top = if (tipType.value == 1) 11.dp else 28.dp)
                                .fillMaxWidth()
                                .height(40.dp)
                                .border(1.5.dp, Colors.accBtnBg, RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(interactionSource = interActionSource, indication = null) {
                                    showYuYUeSuccessTips.value = false
                                    AkMainViewModel.bottomSheetType.value = BottomSheetType.BindWx
                                    AkMainViewModel.bsShow.value = true
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Image(
                                    painter = painterResource(R.mipmap.ic_wx_btn),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(end = 8.dp)
                                        .size(24.dp)
                                )
                                Text(
                                    text = "开启微信通知",
                                    style = TextStyle(color = Color(0xFF25E2FF), fontSize = 17.sp)
                                )
                            }
                        }
                    }

                    // Notification button: 12 dp top padding under the WeChat button for type 0,
                    // and 28 dp when it stands alone for type 2.
                    if(tipType.value == 0 || tipType.value == 2){
                        val interActionSource = remember {
                            MutableInteractionSource()
                        }
                        Box(
                            modifier = Modifier
                                .padding(top = if (tipType.value == 0 || tipType.value == 1) 12.dp else 28.dp)
                                .fillMaxWidth()
                                .height(40.dp)
                                .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                                .clip(RoundedCornerShape(50.dp))
                                .clickable(interactionSource = interActionSource, indication = null) {
                                    showYuYUeSuccessTips.value = false
                                    val intent = Intent()
                                    // Chooses the settings screen by platform level. API 26+ opens
                                    // app notification settings with the standard package extra,
                                    // API 21–25 uses the older app_package/app_uid extras, and
                                    // earlier versions fall back to the app details page.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        //这种方案适用于 API 26, 即8.0（含8.0)以上可以用
                                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                        intent.putExtra("android.provider.extra.APP_PACKAGE", App.CONTEXT.packageName)
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
                                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                        intent.putExtra("app_package", App.CONTEXT.packageName)
                                        intent.putExtra("app_uid", App.CONTEXT.applicationInfo.uid)
                                    } else {
                                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                        intent.data = Uri.fromParts("package", App.CONTEXT.packageName, null)
                                    }
                                    // NEW_TASK is required because startActivity is called on
                                    // App.CONTEXT rather than on an Activity context.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    App.CONTEXT.startActivity(intent)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Text(
                                    text = "开启通知",
                                    style = TextStyle(color = Colors.white, fontSize = 17.sp)
                                )
                            }
                        }
                    }
                }

                // The close icon is aligned to the Box's top-right corner and only lowers the
                // flag.
                Image(
                    painter = painterResource(R.mipmap.ic_close), contentDescription = ",", modifier = Modifier
                        .padding(8.dp)
                        .size(24.dp)
                        .clickable {
                            showYuYUeSuccessTips.value = false
                        }
                        .align(Alignment.TopEnd))
            }
        }
    }
}

/**
 * VIP expiry notice. Tapping the artwork leads to the charge page, and the icon below closes the
 * notice.
 */
val showVipEndDialogTip = mutableStateOf(false)

@Composable
fun VipEndTipsDialog(){
    val context = LocalNavController.current

    // Dismissing by back press or an outside tap only lowers the flag and logs no sensors event,
    // unlike the two buttons.
    if (showVipEndDialogTip.value)
        Dialog(onDismissRequest = {
            showVipEndDialogTip.value = false
        }) {
            Column (modifier = Modifier
                .width(300.dp),
                horizontalAlignment = Alignment.CenterHorizontally){
                Box(modifier = Modifier
                    .size(300.dp, 320.dp)){
                    val interActionSource = remember {
                        MutableInteractionSource()
                    }
                    Image(painter = painterResource(id = R.mipmap.ic_vip_end_dialogbg), contentDescription = "", modifier = Modifier
                        .fillMaxSize()
                        .clickable(interactionSource = interActionSource, indication = null) {
                            // Closes before navigating. launchSingleTop keeps repeated taps from
                            // stacking charge screens, and then the renew click is logged.
                            showVipEndDialogTip.value = false
                            context.navigate("charge") {
                                launchSingleTop = true
                            }
                            addSensorsEventV2("vip_expire_popup", mapOf("button" to "renew_click"))
                        },
                        contentScale = ContentScale.FillBounds)

                }

                // The bottom close icon logs close_click, which separates a deliberate close from
                // a back or outside dismissal.
                Image(painter = painterResource(id = R.mipmap.ic_dialog_bottom_close), contentDescription = "", modifier = Modifier.padding(top = 30.dp).size(30.dp).clickable {
                    showVipEndDialogTip.value = false
                    addSensorsEventV2("vip_expire_popup", mapOf("button" to "close_click"))
                })
            }
        }
}

/**
 * PC VIP expiry notice. It works like VipEndTipsDialog, but it selects a charge tab and shows the
 * remaining time over the artwork.
 */
val showPCVipEndDialogTip = mutableStateOf(false)
@Composable
fun PCVipEndTipsDialog(){
    val context = LocalNavController.current

    if (showPCVipEndDialogTip.value)
        Dialog(onDismissRequest = {
            showPCVipEndDialogTip.value = false
        }) {
            Column (modifier = Modifier
                .width(300.dp),
                horizontalAlignment = Alignment.CenterHorizontally){
                Box(modifier = Modifier
                    .size(300.dp, 320.dp),
                    contentAlignment = Alignment.Center){
                    val interActionSource = remember {
                        MutableInteractionSource()
                    }
                    Image(painter = painterResource(id = R.mipmap.ic_vip_end_dialogbg2), contentDescription = "", modifier = Modifier
                        .fillMaxSize()
                        .clickable(interactionSource = interActionSource, indication = null) {
                            // chargePagetabIndex is set before navigating so the charge screen
                            // opens on tab index 2.
                            chargePagetabIndex.value = 2
                            showPCVipEndDialogTip.value = false
                            context.navigate("charge") {
                                launchSingleTop = true
                            }
                            addSensorsEventV2("vip_expire_popup", mapOf("button" to "renew_click"))
                        },
                        contentScale = ContentScale.FillBounds
                    )
                    // A null userExTime or a null left_minute falls back to 0 minutes, so the text
                    // reads "0分钟".
                    val userex = userExTime.value
                    val left_time = userex?.left_minute ?: 0 // 分鐘
                    // Example: 125 minutes becomes "2小时5分", 120 becomes "2小时" because the zero
                    // minutes are dropped, and 45 becomes "45分钟".
                    val left_time_str = if ((left_time ?: 0) >= 60){
                        val mins = (left_time ?: 0)%60
                        "${(left_time ?: 0)/60}小时" + (if(mins>0) "${mins}分" else "")
                    } else {
                        "${left_time ?: 0}分钟"
                    }
                    // Drawn centred over the background image and shifted up 5 dp to line up with
                    // the artwork.
                    Text(text = left_time_str, style = TextStyle(
                        color = Color(0xFFFF4D18),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.W900,
                        lineHeight = 24.sp
                    ), modifier = Modifier.offset(y = (-5).dp))
                }

                Image(painter = painterResource(id = R.mipmap.ic_dialog_bottom_close), contentDescription = "", modifier = Modifier.padding(top = 30.dp).size(30.dp).clickable {
                    showPCVipEndDialogTip.value = false
                    addSensorsEventV2("vip_expire_popup", mapOf("button" to "close_click"))
                })
            }

         }

}
