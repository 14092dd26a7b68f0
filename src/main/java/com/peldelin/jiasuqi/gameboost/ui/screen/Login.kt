/*
 * Builds a phone-and-SMS-code login screen in Compose, with every composable here resolving the
 * same LoginViewModel through viewModel() and talking through its state. loginPage watches
 * loginState: on Success it pops the login route and runs mLoginSuccessAction, and on Error it
 * shows a toast; either way it writes Init back so the reaction happens once. loginByPwdView holds
 * the phone and code fields and the send-code button, which sends only after the agreement box is
 * ticked and otherwise opens the consent dialog. A WebView with a picture-check page sits over the
 * screen and reports through a JsBridge. On success it stores the result with setPicValue and, if
 * hasClickSend is set, requests the code. The two WebView variants differ in that one calls
 * sendCode and logs a tracking event, while the other calls sendLogoutCode.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.PicCheckData
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEvent
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.mLoginSuccessAction
import com.peldelin.jiasuqi.gameboost.util.replaceBlank
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.util.JsBridge
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginState
import com.peldelin.jiasuqi.gameboost.viewmodel.LoginViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.SendCodeState
import com.google.gson.Gson
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch

/**
 * Consent text shown inside the agreement dialog. Each bracketed title carries a string
 * annotation, tagged "tag" and "tag2", whose item is the page address to open.
 */
private val annotatedTextDialog = buildAnnotatedString {

    append("继续登录步骤前，请阅读并同意AK加速器的")

    // The annotation covers everything appended until the matching pop(), so only the styled title
    // range maps to the address and the plain text around it has none.
    pushStringAnnotation(tag = "tag", annotation = "https://www.vendor.example/html/service-agreement.html")
    withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
        append("《用户协议》")
    }
    pop()
    append("及")

    pushStringAnnotation(tag = "tag2", annotation = "https://www.vendor.example/html/privacy-agreement.html")
    withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
        append("《隐私政策》")
    }
    pop()
    append("；首次登录将自动为您注册。")
}
/**
 * Shorter consent text shown beside the checkbox. The onClick in loginPage looks annotations up by
 * character offset, so only taps on the two titles navigate, and the tag names are never compared
 * there.
 */
private val annotatedText = buildAnnotatedString {

    append("同意")

    pushStringAnnotation(tag = "tag", annotation = "https://www.vendor.example/html/service-agreement.html")
    withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
        append("《用户协议》")
    }
    pop()
    append("和")

    pushStringAnnotation(tag = "tag2", annotation = "https://www.vendor.example/html/privacy-agreement.html")
    withStyle(style = SpanStyle(color = Colors.textColorBlue)) {
        append("《隐私政策》")
    }
    pop()
    append("；首次登录将自动注册")
}
/**
 * Address loaded by both WebView variants; PicCheckView passes it in, and the close callback
 * reloads it.
 */
val picCheckUrl =
    "https://www.vendor.example/html/tencent-verification.html"

/**
 * File-level snapshot state that is shared across the whole process, so any composable reading it
 * recomposes when another part of the app writes it.
 */
val showLoginsucess = mutableStateOf(false)
val freeTime = mutableStateOf(0)
/**
 * A plain var rather than snapshot state, so writing it does not trigger recomposition anywhere.
 */
var oneClickcloseLogin = true;
/**
 * Root of the login screen. The state checks at the top run during composition, so their side
 * effects (navigation, toasts) fire from composition and are made one-shot by resetting the state
 * to Init.
 */
@Composable
fun loginPage() {
    val navController = LocalNavController.current
    val context = LocalContext.current

    val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<LoginViewModel>()

    // collectAsState makes this composable recompose on every loginState emission; the branches
    // below consume Success and Error.
    val uiState: LoginState = viewModel.loginState.collectAsState().value
    if (uiState is LoginState.Success) {
        if (navController.currentDestination?.route == "login") {///为了防止重复popBackStack
            // Writing Init schedules another recomposition, and that pass takes neither branch, so
            // popBackStack and the success action run once per Success.
            viewModel.loginState.value = LoginState.Init
            navController.popBackStack()
            // Nullable callback set elsewhere; it runs after the pop, so whatever it does starts
            // from the screen below login.
            mLoginSuccessAction?.invoke()
            " mLoginSuccessAction?.invoke()".logD()
        }
    } else if (uiState is LoginState.Error) {
        (uiState as LoginState.Error).exception.toast(true)
        // Resetting after the toast stops the same error from being shown again on the next
        // recomposition.
        viewModel.loginState.value = LoginState.Init
    }

    // The content column and the picture-check overlay share this Box. The overlay is declared
    // later, so it draws on top and fills the same area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = Colors.accMainBgColor
            ), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Empty title and an empty back handler, so tapping the bar's back control does
            // nothing on this screen.
            AppBar(
                title = "",
                backgroundColor = Colors.chargeTopBlack,
                onClickBack = {
                },
            ) {
            }

            Column(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                AsyncImage(
                    model = R.mipmap.ic_login_ak_logo,
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .width(162.dp)
                        .height(36.dp),
                )
                // App.newerFreeTime is interpolated as a number of hours into the promotion line.
                Text(
                    text = "新用户登录可领${App.newerFreeTime}小时VIP",
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(
                        color = Colors.gray80F1F3FF,
                        fontSize = 12.sp,
                    )
                )
                // Draws the phone and code fields and the send-code button, and reacts to
                // sendCodeState; it takes the ViewModel explicitly.
                loginByPwdView(viewModel)

                // This value only picks the button's colours. The clickable below is attached
                // either way, so its handler repeats the same check before doing anything.
                val isBtnClickable = (viewModel.inputPhone.value.length > 0
                        && viewModel.inputCode.value.length > 0)


                // remember keeps one interaction source across recompositions; with indication set
                // to null, the press shows no ripple.
                val interactionSource = remember {
                    MutableInteractionSource()
                }
                Box(
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .width(310.dp)
                        .height(40.dp)
                        .background(
                            brush = if (isBtnClickable) Colors.accBtnBg else Colors.accBtnBgUnClickable,
                            shape = RoundedCornerShape(50.dp)
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            if ((viewModel.inputPhone.value.length > 0
                                        && viewModel.inputCode.value.length > 0)
                            ) {
                                // Only the agreed path sets isLogin to true. The not-agreed path
                                // leaves isLogin as it was and opens the dialog, whose positive
                                // button checks isLogin to decide whether to continue the login.
                                if (viewModel.isAgree.value) {
                                    viewModel.isLogin.value = true
                                    viewModel.login(navController)

                                } else {
                                    viewModel.showTips.value = true
                                }
                            }

                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "立即登录", style = TextStyle(
                            color = if (isBtnClickable) Colors.white else Colors.white50,
                            fontSize = 17.sp
                        )
                    )
                }

                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The icon follows isAgree on each recomposition, so toggling the flag is
                        // enough to swap the picture.
                        val agreeIcon =
                            if (viewModel.isAgree.value) R.mipmap.ic_mode_choose else R.mipmap.ic_mode_unchoose
                        val interactionSourcePrivateAgree = remember {
                            MutableInteractionSource()
                        }
                        AsyncImage(
                            model = agreeIcon,
                            contentDescription = "",
                            modifier = Modifier
                                .size(16.dp)
                                .clickable(
                                    interactionSource = interactionSourcePrivateAgree,
                                    indication = null,
                                ) {
                                    // Ticking the box also closes the consent dialog if it is
                                    // open; unticking leaves showTips untouched.
                                    viewModel.isAgree.value = !viewModel.isAgree.value
                                    if (viewModel.isAgree.value) {
                                        viewModel.showTips.value = false
                                    }
                                }
                        )
                        // onClick receives the tapped character offset.
                        // getStringAnnotations(offset, offset) returns the annotations covering
                        // that character, and the first item is the page address. The address is
                        // URL-encoded because its slashes would otherwise split the navigation
                        // route into extra segments, and the trailing /0 fills the route's second
                        // argument.
                        ClickableText(
                            text = annotatedText,
                            modifier = Modifier.padding(start = 7.dp),
                            style = TextStyle(color = Colors.text_gray, fontSize = 12.sp),
                            onClick = { offset ->
                                ("offset ： " + offset).logD()
                                annotatedText.getStringAnnotations(
                                    offset,
                                    offset
                                ).firstOrNull()?.let { anno ->
                                    if (anno.item.isNotEmpty()) {
                                        navController.navigate("webView/${
                                            URLEncoder.encode(
                                                anno.item,
                                                StandardCharsets.UTF_8.toString()
                                            )
                                        }/${0}") {
                                            // launchSingleTop stops a second webView entry from
                                            // being stacked when the same destination is already
                                            // on top.
                                            launchSingleTop = true
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }


        // When hidePicWebView becomes true, PicCheckView leaves composition and its WebView is
        // disposed; loginByPwdView sets the flag once a code has been sent (SendCodeState.Start).
        if (!viewModel.hidePicWebView.value) {
            viewModel.apply {
                // Called inside the outer Box's content, which supplies the BoxScope receiver; the
                // defaults pick the sendCode variant with a tinted loading background.
                PicCheckView()
            }
        }
    }
    // The dialog's visibility is bound to viewModel.showTips; the lambda fills in its icon, title,
    // annotated body and buttons. The negative text is empty and its click does nothing.
    Dialog.CommonDialog(
        showDialog = viewModel.showTips,
    ) {
        icon = R.mipmap.ic_login_tips_dialog_top
        title = "服务协议和隐私政策"
        colorfulcontext = annotatedTextDialog

        posBtnText = "同意并继续"

        negBtnText = ""

        negBtnClick = {
        }
        // Agreeing sets isAgree to true, then resumes the login only when isLogin is true and both
        // fields are filled. When the dialog came from the send-code button, isLogin is false, so
        // nothing is sent and the user taps send again.
        posBtnClick = {
            viewModel.apply {
                isAgree.value = true
                if (isLogin.value && (viewModel.inputPhone.value.length > 0
                            && viewModel.inputCode.value.length > 0)
                ) {
                    if (viewModel.isAgree.value) {
                        viewModel.login(navController)
                    } else {
                        viewModel.showTips.value = true
                    }
                }
            }
        }
    }
}

/**
 * Overlay holding the picture-check WebView and a loading spinner. needWebView selects the
 * variant: true uses the login one that calls sendCode, and false uses the one that calls
 * sendLogoutCode. bgLoading decides whether the spinner layer is tinted. The spinner stays up
 * while showLoading is true, and the page's ready callback clears it.
 */
@Composable
fun BoxScope.PicCheckView(
    bgLoading: Boolean = true,
    needWebView: Boolean = true,
) {
    val controller = LocalSoftwareKeyboardController.current
    // viewModel() resolves to the same LoginViewModel instance that loginPage uses when both run
    // under the same ViewModelStoreOwner, so the flags set by the bridge callbacks are the ones
    // the screen reads.
    val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<LoginViewModel>()
    if (needWebView) {
        PicCheckWebView(url = picCheckUrl)
    } else {
        com.peldelin.jiasuqi.gameboost.ui.screen.DestoryPicCheckWebView(url = picCheckUrl)
    }
    if (viewModel.showLoading.value) {
        // The keyboard is hidden on each composition while the spinner shows, so it cannot cover
        // the overlay.
        controller?.hide()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(if (bgLoading) Modifier.background(Colors.gray30F1F3FF) else Modifier),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(60.dp)
                    .align(
                        Alignment.Center
                    ),
                color = Colors.textColorBlue
            )
        }
    }
}

/**
 * Hosts the picture-check page for the login flow. The AndroidView factory runs once while this
 * composable stays in composition, so the WebView and its bridge callbacks are created once. Later
 * recompositions only recompute the modifier, which switches between full size and zero size as
 * showPicWebView changes.
 */
@SuppressLint("JavascriptInterface")
@Composable
fun PicCheckWebView(url: String) {
    val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<LoginViewModel>()
    val coroutineScope = rememberCoroutineScope()
    ("viewModel.showPicWebView.value " + viewModel.showPicWebView.value).logD()
    AndroidView(
        factory = { context ->
            val webView = WebView(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                val jsBridge = JsBridge()
                // Fired when the page is ready: the spinner is cleared, and if the user has
                // already pressed send (hasClickSend), the page is shown full size right away.
                jsBridge.verification_ready = {
                    viewModel.verification_ready = true
                    viewModel.showLoading.value = false
                    if (viewModel.hasClickSend) {
                        viewModel.showPicWebView.value = true
                    }
                }
                // Closing resets the ready and send flags, hides the page, and reloads the address
                // so a fresh check is waiting for the next attempt. The reload is launched on the
                // composition's coroutine scope so that loadUrl runs on the main dispatcher, as
                // WebView calls require.
                jsBridge.verification_close = {
                    viewModel.verification_ready = false
                    viewModel.hasClickSend = false
                    viewModel.showPicWebView.value = false
                    coroutineScope.launch {
                        this@apply.loadUrl(url)
                    }
                }
                // On success the page is hidden and the JSON payload is parsed into PicCheckData.
                // If parsing throws or returns null, the !! throws and the catch only logs it, so
                // setPicValue is skipped. sendCode still runs afterwards when hasClickSend is set.
                jsBridge.verification_success = { data ->
                    viewModel.showPicWebView.value = false
                    try {

                        var picData: PicCheckData? =
                            Gson().fromJson(data, PicCheckData::class.java)
                        viewModel.setPicValue(picData!!)
                    } catch (e: Exception) {
                        e.toString().logD()
                    }
                    ("viewModel.hasClickSend " + viewModel.hasClickSend).logD()
                    if (viewModel.hasClickSend) {
                        viewModel.sendCode(viewModel.inputPhone.value)
                    }
                }
                init(jsBridge)
                webChromeClient = object : WebChromeClient() {}
                // An ARGB value of 0 is fully transparent, so the screen shows through until the
                // page paints.
                setBackgroundColor(0)
                // Records a tracking event each time the factory builds this WebView, before the
                // first load.
                addBuriedPointEvent("Captcha_load")
                loadUrl(url)
            }
            webView
        },
        // zero size keeps the captcha page loaded while it is hidden
        modifier = if (viewModel.showPicWebView.value) {
            Modifier.fillMaxSize()
        } else {
            Modifier.size(0.dp, 0.dp)
        }
    )
}

/**
 * Same overlay and callbacks as PicCheckWebView, except that a successful check calls
 * sendLogoutCode instead of sendCode and no tracking event is logged; PicCheckView uses it when
 * needWebView is false.
 */
@SuppressLint("JavascriptInterface")
@Composable
fun DestoryPicCheckWebView(url: String) {
    val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<LoginViewModel>()
    val coroutineScope = rememberCoroutineScope()
    ("viewModel.showPicWebView.value " + viewModel.showPicWebView.value).logD()
    AndroidView(
        factory = { context ->
            val webView = WebView(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                val jsBridge = JsBridge()
                jsBridge.verification_ready = {
                    viewModel.verification_ready = true
                    viewModel.showLoading.value = false
                    if (viewModel.hasClickSend) {
                        viewModel.showPicWebView.value = true
                    }
                }
                jsBridge.verification_close = {
                    viewModel.verification_ready = false
                    viewModel.hasClickSend = false
                    viewModel.showPicWebView.value = false
                    coroutineScope.launch {
                        this@apply.loadUrl(url)
                    }
                }
                jsBridge.verification_success = { data ->
                    viewModel.showPicWebView.value = false
                    try {

                        var picData: PicCheckData? =
                            Gson().fromJson(data, PicCheckData::class.java)
                        // A null or unparsable payload throws here and is only logged; the
                        // hasClickSend check below still runs.
                        viewModel.setPicValue(picData!!)
                    } catch (e: Exception) {
                        e.toString().logD()
                    }
                    ("viewModel.hasClickSend " + viewModel.hasClickSend).logD()
                    if (viewModel.hasClickSend) {
                        // Requests the code for the logout flow, using the current phone input.
                        viewModel.sendLogoutCode(viewModel.inputPhone.value)
                    }
                }
                init(jsBridge)
                webChromeClient = object : WebChromeClient() {}
                setBackgroundColor(0)
                loadUrl(url)
            }
            webView
        },
        modifier = if (viewModel.showPicWebView.value) {
            Modifier.fillMaxSize()
        } else {
            Modifier.size(0.dp, 0.dp)
        }
    )
}

/**
 * Phone and code inputs plus the send-code button. The button's brush, label and behaviour depend
 * on the SendCodeState it collects. Error shows a toast and is reset through initSendCode, and
 * Start shows a success toast and removes the picture-check overlay.
 */
@Composable
fun loginByPwdView(
    viewModel: LoginViewModel,
) {
    val controller = LocalSoftwareKeyboardController.current
    val sendCodeState: SendCodeState = viewModel._sendCodeState.collectAsState().value
    val isError = sendCodeState is SendCodeState.Error
    if (isError) {
        (sendCodeState as SendCodeState.Error).exception.toast(true)
        viewModel.initSendCode()
    }
    // Setting hidePicWebView here makes loginPage drop PicCheckView, which disposes its WebView.
    if (sendCodeState is SendCodeState.Start) {
        "发送成功！".toast()
        viewModel.hidePicWebView.value=true
    }
    Column(
        modifier = Modifier
            .padding(top = 48.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        )
        {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Image(
                    painter = painterResource(id = R.mipmap.ic_login_phone),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    contentScale = ContentScale.Crop
                )
                // Each edit goes through replaceBlank and is rejected as a whole if the result is
                // longer than 11 characters, so the field keeps its previous value. For example,
                // pasting 12 digits leaves the field unchanged.
                BasicTextField(
                    value = viewModel.inputPhone.value,
                    onValueChange = {
                        val phone = replaceBlank(it)
                        if (phone.length <= 11) {
                            viewModel.inputPhone.value = phone
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .weight(1f),
                    textStyle = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 14.sp
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone
                    ),
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        if (viewModel.inputPhone.value.isEmpty()) {
                            Text(
                                text = "请输入手机号",
                                color = Colors.white50,
                                style = TextStyle(
                                    fontSize = 14.sp
                                )
                            )
                        }
                        innerTextField()
                    },
                    cursorBrush = Colors.accBtnBg
                )
            }

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(Color(0xFF465E6B))
                    .align(Alignment.BottomCenter)
            )
        }


        Box(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Image(
                    painter = painterResource(id = R.mipmap.ic_login_code),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp),
                    contentScale = ContentScale.Crop
                )
                // Same pattern as the phone field with a limit of 6: a seventh digit is refused,
                // not truncated.
                BasicTextField(
                    value = viewModel.inputCode.value,
                    onValueChange = {
                        val code = replaceBlank(it)
                        if (code.length <= 6) {
                            viewModel.inputCode.value = code
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .weight(1f),
                    textStyle = TextStyle(
                        color = Colors.text_gray,
                        fontSize = 14.sp
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        if (viewModel.inputCode.value.isEmpty()) {
                            Text(
                                text = "请输入验证码",
                                color = Colors.white50,
                                style = TextStyle(
                                    fontSize = 14.sp
                                )
                            )
                        }
                        innerTextField()
                    },
                    cursorBrush = Colors.accBtnBg
                )

                // The button is grey while a countdown (Success) or a request (Sending) is in
                // progress, and uses the accent brush in every other state.
                val sendCodeBackground = if (sendCodeState is SendCodeState.Init) {
                    Colors.accBtnBg
                } else if (sendCodeState is SendCodeState.Success) {
                    Colors.textBgGrayBrush
                } else if (sendCodeState is SendCodeState.Sending) {
                    Colors.textBgGrayBrush
                } else if (sendCodeState is SendCodeState.Finish) {
                    Colors.accBtnBg
                } else if (isError) {
                    Colors.accBtnBg
                } else {
                    Colors.accBtnBg
                }

                val sendCodeBtnInteractionSource = remember {
                    MutableInteractionSource()
                }
                Box(
                    modifier = Modifier
                        .width(93.dp)
                        .height(30.dp)
                        .background(
                            brush = sendCodeBackground,
                            shape = RoundedCornerShape(50.dp)
                        )
                        .clickable(
                            interactionSource = sendCodeBtnInteractionSource,
                            indication = null
                        ) {
                            // The checks run in a fixed order: hide the keyboard, refuse an empty
                            // phone, then require agreement. The not-agreed branch sets isLogin to
                            // false, so agreeing in the dialog will not start a login by itself.
                            controller?.hide()
                            if (viewModel.inputPhone.value.length == 0) {
                                "请填写正确的手机号码".toast(true)
                                return@clickable
                            }

                            if (!viewModel.isAgree.value) {
                                viewModel.isLogin.value = false
                                viewModel.showTips.value = true
                                return@clickable
                            }

                            // Init, Finish and Error trigger a send. Success and Sending are
                            // ignored, so taps during a countdown or while a request is in flight
                            // send nothing.
                            if (sendCodeState is SendCodeState.Init) {
                                viewModel.sendCode(viewModel.inputPhone.value)
                            } else if (sendCodeState is SendCodeState.Success) {
                            } else if (sendCodeState is SendCodeState.Finish) {
                                viewModel.sendCode(viewModel.inputPhone.value)
                            } else if (sendCodeState is SendCodeState.Error) {
                                viewModel.sendCode(viewModel.inputPhone.value)
                            } else if (sendCodeState is SendCodeState.Sending) {
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Dimmed text goes with the grey brush during the countdown.
                    val sendCodeTextColor = if (sendCodeState is SendCodeState.Success) {
                        Colors.white50
                    } else {
                        Colors.white
                    }
                    // Under Success the label appends downTime; for example, a downTime of 45
                    // renders as the retry text followed by 45. Finish, Error and Sending show the
                    // retry text without a number.
                    val sendCodeText = if (sendCodeState is SendCodeState.Init) {
                        "获取验证码"
                    } else if (sendCodeState is SendCodeState.Success) {
                        "重新获取 ${(sendCodeState as SendCodeState.Success).downTime}"
                    } else if (sendCodeState is SendCodeState.Finish) {
                        "重新获取"
                    } else if (isError) {
                        "重新获取"
                    } else if (sendCodeState is SendCodeState.Sending) {
                        "重新获取"
                    } else {
                        "获取验证码"
                    }
                    Text(
                        text = sendCodeText,
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = sendCodeTextColor,
                            fontSize = 12.sp,
                        )
                    )
                }
            }
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(Color(0xFF465E6B))
                    .align(Alignment.BottomCenter)
            )
        }
    }
}
