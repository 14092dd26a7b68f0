/*
 * Receives payment results from the WeChat Open SDK and reports them to the page, the server
 * heartbeat and analytics. onCreate and onNewIntent pass the intent to the IWXAPI handle, which
 * calls onResp. On code 0 it calls the JavaScript function named by jsPayCallBack in mWebView,
 * refreshes the heartbeat, calls oppoUpLoad(7), shows a toast and records a successful
 * store__buy_result. On code -2 it records a cancellation with the VIP flag and the selected
 * product. Any other code is only logged. Each response ends with finish().
 */
package com.peldelin.jiasuqi.gameboost.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.mWebView
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.jsPayCallBack
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.oppoUpLoad
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.viewmodel.selectedProduct
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    /**
     * Set in onCreate and used with !! in onNewIntent, so it assumes onCreate has already run.
     */
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api?.handleIntent(this.intent, this)


    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Replaces the stored intent before handling, so getIntent() matches the response being
        // processed.
        api!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
    }

    override fun onResp(baseResp: BaseResp) {
        "baseResp  errCode: ${baseResp.errCode}".logD()
        "baseResp  errStr: ${baseResp.errStr}".logD()
        "baseResp  transaction: ${baseResp.transaction}".logD()
        "baseResp  openId: ${baseResp.openId}".logD()
        if (baseResp.errCode == 0) {
            // Builds a call such as name() from the name held in jsPayCallBack. If mWebView is
            // null the page is not notified, but the steps below still run. The null callback
            // discards the script's return value.
            mWebView?.evaluateJavascript("${jsPayCallBack}()", null)
            refreshHeartBeat()
            oppoUpLoad(7)
            "支付成功".toast()
            addBuriedPointEventV2(
                "store__buy_result",
                mapOf(
                    "isSuccess" to true
                ).toJsonString()
            )
        }
        // When no product is selected, productName and productPrice become the text "null",
        // because toString() is called on the null result of the safe call.
        if (baseResp.errCode == -2) {
            addSensorsEventV2(
                "Recharge_result_error",
                mapOf(
                    "is_vip" to AkMainViewModel.isVip.value.toString(),
                    "combo" to selectedProduct.value?.productName.toString()
                    ,
                    "amount" to selectedProduct.value?.productPrice.toString(),
                    "status" to "微信",
                    "error" to "取消了支付"
                )
            )
            "取消了支付".toast()
            addBuriedPointEventV2(
                "store__buy_result",
                mapOf(
                    "isSuccess" to false,
                    "error" to "取消了支付"
                ).toJsonString()
            )
        }
        // Runs for every code, including those the two branches above ignore.
        finish()
    }
}
