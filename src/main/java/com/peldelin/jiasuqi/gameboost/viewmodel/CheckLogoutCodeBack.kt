package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CheckLogoutCodeReq

/**
 * Same request as fetchCheckLogoutCode, sent through AppClientBack.service instead of AppClient.
 */
suspend fun  checkLogoutCodeBack(phone:String,code:String): OkResponse<Any>{
    return AppClientBack.service.checkLogoutCode(
        CheckLogoutCodeReq(phone, code)
    )
}
