/*
 * Wraps a phone number and code in a CheckLogoutCodeReq and sends it through AppClient.service,
 * returning an untyped OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CheckLogoutCodeReq

suspend fun fetchCheckLogoutCode(phone:String,code:String)  : OkResponse<Any>{
    return AppClient.service.checkLogoutCode(
        CheckLogoutCodeReq(phone, code)
    )
}
