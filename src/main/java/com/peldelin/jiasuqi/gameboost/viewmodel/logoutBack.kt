/*
 * Suspends while AppClientBack's service performs a logout with the given code wrapped in
 * LogoutReqData, and returns that service's response unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.LogoutReqData

suspend fun logoutBack(code:String): OkResponse<*> {
    val service = AppClientBack.service
    val data = LogoutReqData(code)
    return service.logout(data = data)
}
