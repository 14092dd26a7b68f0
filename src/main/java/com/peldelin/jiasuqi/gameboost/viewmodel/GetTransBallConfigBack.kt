/*
 * Works like getTransBallConfig: the caller's TransBallConfigReq goes unchanged to
 * AppClientBack.service instead of AppClient, and the OkResponse comes back as is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigReq
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigResp

suspend fun getTransBallConfigBack(data: TransBallConfigReq):OkResponse<TransBallConfigResp>{
    return AppClientBack.service.getTransBallConfig(data)
}
