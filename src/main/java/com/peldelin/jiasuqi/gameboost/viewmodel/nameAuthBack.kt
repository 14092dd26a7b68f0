/*
 * Works like nameAuth, except that the RealNameAuthReqData goes through AppClientBack's service.
 * The response is returned unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.RealNameAuthReqData

suspend fun nameAuthBack(data:RealNameAuthReqData): OkResponse<*> {
    val service = AppClientBack.service
    return service.nameAuth(data = data)
}
