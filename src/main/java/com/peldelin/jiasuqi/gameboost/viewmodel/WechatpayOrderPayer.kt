/*
 * Starts a WeChat Pay payment for a non-null order: creates an IWXAPI, registers the order's app
 * id if WeChat is installed, then builds a PayReq from the order fields and sends it. Without
 * WeChat installed, it shows a toast on the main dispatcher and returns before building any
 * request.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.mode.OrderDataV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WechatpayOrderPayer {
    suspend operator fun invoke(scope: CoroutineScope , v : OrderDataV2?){
        v?.let {
            "createWechatpayOrder:$it".logD()
            val iwxapi = WXAPIFactory.createWXAPI(App.CONTEXT, null)
            if (iwxapi.isWXAppInstalled) {
                iwxapi.registerApp(it.appId)
            }else{
                withContext(Dispatchers.Main){
                    "没有安装微信".toast()
                }
                // Returns from invoke, not just the let block, since let is inline.
                return
            }
            val request = com.tencent.mm.opensdk.modelpay.PayReq()
            request.appId = it.appId
            request.partnerId = it.sn
            request.prepayId = it.prepayId
            request.packageValue = it.pack
            request.nonceStr = it.nonceStr
            request.timeStamp = it.timeStamp
            request.sign = it.sign
            iwxapi.sendReq(request)
        }
    }
}
