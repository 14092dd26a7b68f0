/*
 * Passes a RealNameAuthReqData built by the caller straight to AppClient's nameAuth call and
 * returns its response unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.RealNameAuthReqData

suspend fun nameAuth(data:RealNameAuthReqData) : OkResponse<*>{
    val service = AppClient.service
    return service.nameAuth(data = data)
}
