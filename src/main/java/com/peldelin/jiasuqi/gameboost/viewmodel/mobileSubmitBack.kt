/*
 * Builds the same OrderDataReq as mobileSubmit from product_id, pay_way and upgrade, but sends it
 * through AppClientBack's service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.OrderDataReq
import com.peldelin.jiasuqi.gameboost.mode.OrderDataV2

suspend fun mobileSubmitBack(product_id:Int,pay_way:String,upgrade:Int): OkResponse<OrderDataV2> {
    val service = AppClientBack.service
    val req = OrderDataReq(
        product_id = product_id,
        pay_way = pay_way,
        upgrade = upgrade
    )

    // There is no try block here, so any exception from the service call reaches the caller.
    return service.mobileSubmit(req)
}
