/*
 * Shows a web page inside Compose with a thin progress bar and, in one variant, a title bar, and
 * configures the WebView behind it. WebViewPage and WebViewPageNoBack each hold progress and title
 * state and pass it to AkWebView, whose chrome client writes into that state as the page loads.
 * AkWebView builds one WebView, applies init() for settings, the JsBridge and URL routing, adds
 * login query parameters when asked, loads the address and stores the view in the top-level
 * mWebView. Image uploads go through fileUploadCallback: the chrome client saves the page's
 * callback, opens the picker, and the picker result is handed back to that callback.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.JsBridge
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.blankj.utilcode.util.ActivityUtils
import github.leavesczy.matisse.CoilImageEngine
import github.leavesczy.matisse.Matisse
import github.leavesczy.matisse.MatisseContract
import github.leavesczy.matisse.MediaType
import java.net.URISyntaxException

/**
 * Holds the WebView most recently created by AkWebView; each new AkWebView clears this one's
 * history and cache before replacing it.
 */
var mWebView: WebView? = null

@Composable
fun WebViewPage(
    mUrl: String, showShare: Boolean = false, addUserInfo: Boolean = true
) {
    // Load fraction from 0f to 1f, written by AkWebView's chrome client; starting at 0f makes the
    // bar visible before the first progress callback.
    val progress = remember { mutableStateOf(0f) }
    val webViewTitle = remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // mWebView is read during composition, before AkWebView's factory stores its new view, so
        // the first pass sees whichever view was stored earlier, or null.
        AppBar(webViewTitle.value, view = mWebView) {
            if (showShare) {
                // Sends the unmodified mUrl, without the userId and token parameters AkWebView may
                // add, through a chooser; nothing opens if MainActivity.mainActivity is null, and
                // the null indication means the tap shows no ripple.
                Text(
                    text = "分享", modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable(interactionSource = remember {
                            MutableInteractionSource()
                        }, indication = null, onClick = {
                            val share: Intent = Intent().setAction(Intent.ACTION_SEND)
                                .putExtra(Intent.EXTRA_TEXT, mUrl)
                                .setType("text/plain")
                            MainActivity.mainActivity?.startActivity(Intent.createChooser(share, "分享链接"))
                        }), style = TextStyle(color = Colors.white, fontSize = 12.sp)
                )
            }
        }
        // Example: progress 57 sets 0.57f and the bar shows; at 100 the value is 1f and the bar
        // leaves the layout.
        if (progress.value < 1f) {
            LinearProgressIndicator(
                progress = progress.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                color = Colors.textColorBlue,
                backgroundColor = Colors.textColorBlackBg
            )
        }
        AkWebView(mUrl, process = progress, webViewTitle = webViewTitle, addUserInfo = addUserInfo)
    }
}

@Composable
fun WebViewPageNoBack(
    mUrl: String, showShare: Boolean, addUserInfo: Boolean
) {
    val progress = remember { mutableStateOf(0f) }
    val webViewTitle = remember { mutableStateOf("") }
    // Same stack without the AppBar, so the tracked title is not shown anywhere; statusBarsPadding
    // keeps the content below the status bar instead.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.accMainBgColor)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (progress.value < 1f) {
            LinearProgressIndicator(
                progress = progress.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                color = Colors.textColorBlue,
                backgroundColor = Colors.textColorBlackBg
            )
        }
        AkWebView(mUrl, process = progress, webViewTitle = webViewTitle, addUserInfo = addUserInfo)
    }
}

const val xieyiUrl = "https://www.speedapp.example/html/service-agreement.html"
const val yinsiUrl = "https://www.speedapp.example/html/privacy-agreement.html"

/**
 * Callback of the page's current file-chooser request, saved by onShowFileChooser and answered by
 * the picker result in AkWebView.
 */
var fileUploadCallback: ValueCallback<Array<Uri>>? = null

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AkWebView(
    mUrl: String,
    process: MutableState<Float>? = null,
    webViewTitle: MutableState<String>? = null,
    addUserInfo: Boolean = false
) {
    val context = LocalContext.current
    // remember keeps one WebView for this composition, so recompositions reuse it and the page is
    // not reloaded.
    val view = remember {
        WebView(context)
    }
    // A non-empty result passes every chosen image's uri, up to the three Matisse allows; an empty
    // or null result passes null, which tells the WebView the choice was cancelled.
    val launcher =
        rememberLauncherForActivityResult(contract = MatisseContract()) { resulst ->
            if (!resulst.isNullOrEmpty()) {
                val mediaResource = resulst[0]
                val uri = mediaResource.uri
                val path = mediaResource.path
                val name = mediaResource.name
                val mimeType = mediaResource.mimeType
                fileUploadCallback?.onReceiveValue(resulst.map { it.uri }.toTypedArray())
            } else {
                fileUploadCallback?.onReceiveValue(null)
            }
        }

    // factory runs once for this view and update is empty, so recomposing with a different mUrl
    // does not load the new address.
    AndroidView(
        factory = {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.init(JsBridge())
            view.webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // The callback is stored before launching so the result lambda finds it; if
                    // launching throws, the error is only logged.
                    runCatching {
                        fileUploadCallback = filePathCallback
                        launcher.launch(
                            Matisse(
                                maxSelectable = 3,
                                imageEngine = CoilImageEngine(),
                                mediaTypes = MediaType.ImageOnly
                            )
                        )
                    }.onFailure {
                        logD("onFailure : ${it.message}")
                    }
                    // Returning true tells the WebView that this code will answer
                    // filePathCallback.
                    return true
                }

                /**
                 * 设置网页加载的进度条
                 */
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // The WebView reports 0 to 100; dividing by 100f maps it onto the bar's 0f to
                    // 1f range, so 35 becomes 0.35f.
                    process?.value = newProgress / 100f
                    super.onProgressChanged(view, newProgress)
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    if (consoleMessage != null) {
                        logD("${consoleMessage.message()} -- From line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}")
                    }
                    // Returning true marks the message as handled once it has been written to
                    // logD.
                    return true
                }

                /**
                 * 设置应用程序的标题title
                 */
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Null or empty titles are skipped, so the bar keeps the last non-empty title.
                    if (!title.isNullOrEmpty()) {
                        webViewTitle?.value = title
                    }
                }

                override fun onJsAlert(
                    view: WebView?, url: String?, message: String?, result: JsResult?
                ): Boolean {
                    return super.onJsAlert(view, url, message, result)
                }
            }
            mWebView?.clearHistory()
            mWebView?.clearCache(true) //清除网页访问留下的缓存
            val builder = try {
                // Keeps any query already in the address; if parsing throws, the raw string
                // becomes the path of an empty builder.
                Uri.parse(mUrl).buildUpon()
            } catch (e: Exception) {
                Uri.Builder().path(mUrl)
            }
            if (UserInfo.isLogin && addUserInfo) {
                // Added only for a logged-in user when the caller asks; appendQueryParameter
                // encodes each value and places it after any existing parameters.
                builder.appendQueryParameter("userId", UserInfo.userId.toString())
                builder.appendQueryParameter("mobile_token", UserInfo.token)
            }
            val url = builder.build().toString()
            view.loadUrl(url)
            mWebView = view
            view
        },
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        update = {})
}

/**
 * Applies settings, the JavaScript bridge and the navigation router to a WebView; AkWebView calls
 * it from its factory with a new JsBridge.
 */
fun WebView.init(birdge : JsBridge = JsBridge()) {
    // The bridge gets this view before it is exposed to pages below.
    birdge.bindWebView(this)
    val webSettings = this.getSettings()
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT // 根据cache-control决定是否从网络上取数据
    webSettings.javaScriptEnabled = true
    //设置自适应屏幕，两者合用
    webSettings.useWideViewPort = true //将图片调整到适合webview的大小
    webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
    webSettings.setSupportZoom(true)
    webSettings.builtInZoomControls = true
    webSettings.allowFileAccess = true // 设置可以访问文件
    webSettings.domStorageEnabled = true
    webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
    webSettings.loadsImagesAutomatically = true // 支持自动加载图片
    webSettings.displayZoomControls = false
    webSettings.defaultTextEncodingName = "utf-8" //设置编码格式
    webSettings.pluginState = WebSettings.PluginState.ON
    // Every request then carries the ;ak-app suffix after the system User-Agent.
    webSettings.userAgentString =
        webSettings.userAgentString + ";ak-app" // 在用户代理末尾加入特定标识
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // mixedContentMode exists from API 21; older versions keep the platform default.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    addJavascriptInterface(birdge, "yebaoapp")
    webViewClient = object : WebViewClient() {
        // Routes each navigation by its prefix: returning true means this code handled it and the
        // WebView does not load it, while false lets the WebView load it itself.
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            logD("shouldOverrideUrlLoading url : $url")
            if (url == null) {
                return false
            }
            // Parsed as an intent URI with component and selector removed, so it resolves only
            // through its action, data and the BROWSABLE category; a failure is printed and the
            // method still returns true at the end.
            if (url.startsWith("mqqopensdkapi")) {
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.setComponent(null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.selector = null
                    }
                    ActivityUtils.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (url.startsWith("https://wx.tenpay")) {
                // Reloads the same address with a Referer header and returns true, so the original
                // request without that header is dropped.
                val extraHeaders: MutableMap<String, String> = HashMap<String, String>()
                extraHeaders["Referer"] = "https://speedpay.example"
                view.loadUrl(url, extraHeaders)
                return true
            } else if (url.startsWith("weixin://")) {
                try {
                    ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                } catch (e: Exception) {
                    return false
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    return true
                }
                return true
            } else if (url.startsWith("intent://")) {
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.setComponent(null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.selector = null
                    }
                    // Launches only when at least one activity matches; with zero matches the link
                    // is consumed and nothing opens.
                    val resolves: MutableList<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0)
                    logD("resolves.size : ${resolves.size}")
                    if (resolves.size > 0) {
                        ActivityUtils.startActivity(intent)
                    }
                    return true
                } catch (e: URISyntaxException) {
                    logD("url error ${e.message}")
                    e.printStackTrace()
                    return true
                }
            } else if (Uri.parse(url).host != Uri.parse(view.url ?: url).host) {
                // A link to another site opens in the browser, away from the page's yebaoapp bridge
                try {
                    // Example: on a page at host A, a link to host B opens in an ACTION_VIEW
                    // activity; if view.url is null the link is compared with itself and loads in
                    // place.
                    ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Same-host links load in this view and then fall through to return true.
                view.loadUrl(url)
            }
            return true
        }

        // Any load error on an address containing tencent-verification is recorded as Captcha_load
        // with isSuccess false.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (failingUrl?.contains("tencent-verification") == true){
                //埋点添加前端WebView在加载腾讯验证的状态，是否出现加载故障状况
                addBuriedPointEventV2("Captcha_load", mapOf("isSuccess" to false).toJsonString())
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // A finished load of such an address records isSuccess true, pairing with the event in
            // onReceivedError.
            if (url?.contains("tencent-verification") == true){
                addBuriedPointEventV2("Captcha_load", mapOf("isSuccess" to true).toJsonString())
            }
        }
    }
    // Runs invokedWebFunc in whatever document the view holds when init is called, which in
    // AkWebView is before loadUrl; the result is ignored.
    evaluateJavascript("invokedWebFunc()") {

    }
}
