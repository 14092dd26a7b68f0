/*
 * Dispatches calls from web page script to native actions. One entry point takes a function name,
 * a parameter string and an optional callback name, and switches on the name to navigate screens,
 * start Alipay or WeChat payments, share links, forward verification events, request Twitch
 * quality data or open a share sheet. Replies go back to the page by evaluating script in the
 * bound WebView, or in the shared one when none is bound. An Alipay result calls the page
 * directly. For WeChat, the callback name is parked in the global jsPayCallBack, because that
 * outcome arrives outside this call.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.twitch.showTwitchStopTips
import com.peldelin.jiasuqi.gameboost.ui.ShareInfo
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity.Companion.appNavController
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity.Companion.mainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.clickAccBtn
import com.peldelin.jiasuqi.gameboost.ui.screen.getBtnStr
import com.peldelin.jiasuqi.gameboost.ui.screen.mWebView
import com.peldelin.jiasuqi.gameboost.ui.sharInviteData
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.bottomSheetType
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel.Companion.bsShow
import com.peldelin.jiasuqi.gameboost.viewmodel.BottomSheetType
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.oppoUpLoad
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 临时存储前端网页充值成功回调js函数名
 * */
var jsPayCallBack = ""

/**
 * Each instance keeps its own bound WebView, so script replies go to the page that instance was
 * bound to rather than to the shared view.
 */
class JsBridge {

    private var sourceWebView: WebView? = null

    fun bindWebView(webView: WebView) {
        sourceWebView = webView;
    }

    // Falls back to the shared WebView when none has been bound
    private fun getCallbackWebView(): WebView? {
        return sourceWebView ?: mWebView
    }


    /**
     * Page script reaches this method on a WebView background thread, so branches that navigate or
     * evaluate script hop to Dispatchers.Main through MainScope. An unmatched funName falls
     * through the when and does nothing.
     */
    @JavascriptInterface
    fun invokedNativeFunc(funName: String, params: String, callBackName: String?) {

        "网站调用客户端的方法 $funName $params $callBackName".logD()
        when (funName) {
            "accBtnClick" -> {

                // Page script sends null as the literal text "null", so both it and an empty
                // string are rejected. Anything else must parse as an integer for toInt.
                if (params.isNotEmpty() && params != "null")
                    MainScope().launch(Dispatchers.Main) {

                        clickAccBtn(params.toInt())

                    }
            }

            "getAccBtnStr" -> {

                if (params.isNotEmpty() && params != "null") {
                    MainScope().launch(Dispatchers.Main) {
                        // For params "3" and a button text T this yields
                        // getPaperButtonName(3,"T"), which calls a page function with the index
                        // and its label.
                        var s = "getPaperButtonName(" + params + ",\"" +  getBtnStr(params.toInt()) + "\")"
                        "s :  $s".logD()
                        getCallbackWebView()?.evaluateJavascript(s, null)
                    }
                }
            }

            "pubgCharge" -> {

                MainScope().launch(Dispatchers.Main) {
                    // launchSingleTop keeps a repeated request from stacking a second copy of a
                    // destination that is already on top.
                    appNavController?.navigate("pubgCharge") {
                        launchSingleTop = true
                    }
                }
            }

            "goGameDetail" -> {

                if (params.isNotEmpty() && params != "null")
                    MainScope().launch(Dispatchers.Main) {
                        // params becomes the route argument unchanged, so "12" navigates to
                        // gameDetail/12.
                        appNavController?.navigate("gameDetail/$params") {
                            launchSingleTop = true
                        }
                    }
            }

            "pubgDetail" -> {

                MainScope().launch(Dispatchers.Main) {
                    appNavController?.navigate("gameDetail/1") {
                        launchSingleTop = true
                    }
                }
            }

            "openBrowser" -> {
                MainScope().launch(Dispatchers.Main) {
                    appNavController!!.navigate("webViewNoBack/${URLEncoder.encode(params,StandardCharsets.UTF_8.toString())}/5")

                }
            }

            //H5 -> alipay
            "h5alipay" -> {

                // Runs on Dispatchers.IO because the order request and payV2 both block. Only the
                // toasts and the script callback switch back to the main thread.
                MainScope().launch(Dispatchers.IO) {
                    var id: String = ""
                    var upgrade = 0
                    // Each field is parsed in its own try, so a missing "upgrade" keeps 0 without
                    // losing the id. {"id":"15","upgrade":1} gives id "15" and upgrade 1. A
                    // missing id leaves "", toInt below throws, and the outer catch swallows it,
                    // so no order is made.
                    try {
                        id = JSONObject(params).getString("id")
                    } catch (e: Exception) { }

                    try {
                        upgrade = JSONObject(params).getInt("upgrade")
                    } catch (e: Exception) { }

                    try {
                        // The "ali_mobile" channel asks the server for an order whose ret string
                        // is handed to the Alipay SDK.
                        val result = UserRepository().mobileSubmit(id.toInt(), "ali_mobile", upgrade)

                        result?.checkResultCS {
                            val alipay: PayTask = PayTask(mainActivity)
                            // payV2 blocks while the payment UI runs, then returns a map of result
                            // fields such as resultStatus and memo.
                            var map = alipay.payV2(it?.ret, true)

                            "result : $map".logD()

                            // Only resultStatus "9000" counts as success. Then the toast, the
                            // upload with code 7, the page callback and the heartbeat refresh run
                            // in that order.
                            if (map["resultStatus"] == "9000") {
                                withContext(Dispatchers.Main) {
                                    "支付成功".toast()
                                }
                                oppoUpLoad(7)
                                withContext(Dispatchers.Main) {
                                    // A callback name "done" runs done() in the page; with no
                                    // name, onPaySuccess() is called instead.
                                    getCallbackWebView()?.evaluateJavascript(callBackName?.let { name -> "${name}()" } ?: "onPaySuccess()", null)
                                }
                                refreshHeartBeat()
                            } else {
                                if (map["memo" ] != null) {
                                    withContext(Dispatchers.Main) {
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        "支付取消".toast()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) { }

                }
            }

            "h5wxpay" -> {

                // The WeChat result does not come back from sendReq, so the callback name is
                // stored in the global before the request starts. A null name leaves whatever an
                // earlier call stored.
                if (callBackName != null)
                {
                    jsPayCallBack = callBackName
                }

                MainScope().launch(Dispatchers.IO) {
                    var id: String = ""
                    var upgrade = 0
                    try {
                        id = JSONObject(params).getString("id")
                    } catch (e: Exception) { }

                    try {
                        upgrade = JSONObject(params).getInt("upgrade")
                    } catch (e: Exception) { }


                    try {
                        val result =UserRepository().mobileSubmit(id.toInt(), "wx_mobile", upgrade)

                        // The first lambda handles a failed order response with an error toast;
                        // the second receives the order fields.
                        result?.checkResultCS({
                            withContext(Dispatchers.Main) {
                                "获取订单失败".toast()
                            }
                        }) {
                            if (it != null) {

                                "createWechatpayOrder:$it".logD()

                                // The API is created without an app id and then registered with
                                // the id taken from the order.
                                val api=WXAPIFactory.createWXAPI(App.CONTEXT,null)
                                if(api.isWXAppInstalled){
                                    api.registerApp(it.appId)
                                    // Each signed order field is copied into PayReq; partnerId
                                    // comes from sn and packageValue from pack.
                                    val req=PayReq()
                                    req.appId=it.appId
                                    req.partnerId=it.sn
                                    req.prepayId=it.prepayId
                                    req.packageValue=it.`pack`
                                    req.nonceStr=it.nonceStr
                                    req.timeStamp=it.timeStamp
                                    req.sign=it.sign
                                    api.sendReq(req)
                                }else{
                                    // Without WeChat installed, no request is sent and only the
                                    // toast appears.
                                    withContext(Dispatchers.Main) {"没有安装微信".toast(true)}
                                }
                            }
                        }

                    } catch (e: Exception) {}

                }
            }

            "popBackStack" ->{
                MainScope().launch(Dispatchers.Main) {
                    appNavController?.popBackStack()
                }
            }

            "share_url"->{
                // runCatching discards any failure of startActivity, and a null mainActivity skips
                // the launch.
                runCatching { val intent= Intent()
                    intent.action= Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT,params)
                    intent.type="text/plain"
                    mainActivity?.startActivity(Intent.createChooser(intent,"分享链接"))
                }
            }

            "verification_ready" -> {
                // The three verification events go to whatever callbacks the owner assigned, on
                // the calling thread. An unassigned callback turns the event into a no-op.
                verification_ready?.invoke()
            }

            "verification_success" -> {
                verification_success?.invoke(params)
            }

            "verification_close" -> {
                verification_close?.invoke()
            }

            "twitchDropsSendWatch" ->{
                // The flag is set even when params is empty and no request is made.
                showTwitchStopTips=true
                if (params.isNotEmpty()) {
                    UserCenterViewModel().getAvailableQualities2(params,onResult = { status, data ->
                        "twitchDropsSendWatch result: $status".logD()
                        MainScope().launch {
                            // The reply moves to the main thread because WebView methods such as
                            // evaluateJavascript must be called there.
                            withContext(Dispatchers.Main){
                                // The page callback gets one argument, built from
                                // {"status":...,"data":...} and passed through toJsonString before
                                // being spliced into the call.
                                val jsonString = JSONObject().put("status", status).put("data", data).toString()

                                var fun2 = "${callBackName}(${jsonString.toJsonString()})"
                                "fun : $fun2".logD()
                                var m = getCallbackWebView()
                                "twitchDropsSendWatch callback url: ${m?.url}".logD()
                                m?.evaluateJavascript(fun2, null)
                            }
                        }
                    })
                }
            }

            "hideTwitchDrops" -> {
                MainScope().launch(Dispatchers.Main) {
                    mainActivity?.onBackPressed()
                }
            }

            "showShareDialog" -> {
                // The share data is written before the sheet type and visibility, so the sheet
                // shows the new link when it opens. These writes run on the calling thread.
                val url = params.toString()
                sharInviteData.value = ShareInfo(url, "AK加速器", "下载并注册AK加速器，每天14小时免费使用，海量游戏等你来。")
                bottomSheetType.value = BottomSheetType.InviteShare
                bsShow.value = true
            }

        }

    }

    //html js call client
    var verification_ready :(()->Unit)? = null

    /**
     * Receives the raw params string sent by the page on success.
     */
    var verification_success :((String)->Unit)? = null

    var verification_close :(()->Unit)? = null

}
