/*
 * Runs an Alipay payment for the order string in ret and reports the outcome. A non-9000 status
 * with a memo sends both analytics events and shows the memo. One without a memo is shown as
 * cancelled. A 9000 status shows success, then sends the success event, the upload call and the
 * heartbeat refresh.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.OrderDataV2
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.toast
import com.alipay.sdk.app.PayTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    internal class AliPayResultHandler {
        suspend fun handle(v: OrderDataV2?) {
            val alipay = PayTask(MainActivity.mainActivity)
            // payV2 waits until the Alipay flow ends and returns its result as a map of strings;
            // true asks the SDK to show its loading view.
            val result = alipay.payV2(v?.ret, true)
            logD("result : $result")
            // Any status other than "9000", including a missing key, takes the failure branch.
            if (result["resultStatus"]!="9000") {
                if (result["memo"]!=null){
                    addSensorsEventV2("Recharge_result_error", mapOf(
                        "isVip" to AkMainViewModel.isVip.value.toString(),
                        "combo" to selectedProduct.value?.productName.toString(),
                        "amount" to selectedProduct.value?.productPrice.toString(),
                        "status" to "支付宝",
                        "error" to result["memo"].toString()
                    ))
                    addBuriedPointEventV2("store__buy_result",toJsonString(mapOf(
                      "isSuccess" to false,  "error" to  result["memo"].toString()
                    )))
                    // Toasts are switched to the main thread, while the payment call stays on the
                    // caller's dispatcher.
                    withContext(Dispatchers.Main){
                        toast(result["memo"].toString())
                    }
                }else{
                    withContext(Dispatchers.Main){
                        toast("支付取消")
                    }
                }
            }else{
                withContext(Dispatchers.Main){
                    toast("支付成功")
                }
                oppoUpLoad(7)
                addBuriedPointEventV2("store__buy_result",toJsonString(mapOf("isSuccess" to true)))
                refreshHeartBeat()
            }
        }
    }
