/*
 * Shows an order-fetch failure toast on the main thread, ignoring the passed throwable.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WechatpayOrderErrorHandler {
    suspend fun handle(it: Throwable) {
        withContext(Dispatchers.Main){
            toast("获取订单失败")
        }
    }
}
