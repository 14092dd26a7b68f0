/*
 * Submits an order for a product through AppClient's service and returns that service's
 * OrderDataV2 response.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.OrderDataReq
import com.peldelin.jiasuqi.gameboost.mode.OrderDataV2

suspend fun mobileSubmit(product_id:Int,pay_way:String,upgrade:Int) : OkResponse<OrderDataV2>{
    val service = AppClient.service

    // The three arguments are passed by name into OrderDataReq, so its field order does not matter
    // here.
    val req = OrderDataReq(
        product_id = product_id,
        pay_way = pay_way,
        upgrade = upgrade
    )
    return service.mobileSubmit(req)

}
