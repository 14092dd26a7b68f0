/*
 * Forwards the caller-built TransBallConfigReq unchanged to AppClient.service and returns its
 * OkResponse; no checks or defaults are applied here.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigReq
import com.peldelin.jiasuqi.gameboost.mode.TransBallConfigResp

suspend fun getTransBallConfig(data: TransBallConfigReq):OkResponse<TransBallConfigResp>{
    return AppClient.service.getTransBallConfig(data)
}
