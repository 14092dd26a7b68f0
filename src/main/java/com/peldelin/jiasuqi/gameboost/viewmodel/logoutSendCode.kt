/*
 * Asks AppClient's service to send a logout code for a phone. The call passes randstr before
 * ticket, the reverse of this function's parameter order.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse

suspend fun logoutSendCode(
    phone:String,
    ticket: String,
    randstr: String
) : OkResponse<*>{
    val service = AppClient.service
    return service.logoutSendCode(phone,randstr,ticket)
}
