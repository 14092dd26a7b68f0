/*
 * Sends the same logout-code request as logoutSendCode, but through AppClientBack's service. Here
 * too randstr is passed before ticket in the call.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse

suspend fun logoutSendCodeBack(phone: String, ticket: String, randstr: String): OkResponse<*> {
    val service = AppClientBack.service
    return service.logoutSendCode(phone,randstr,ticket)
}
