/*
 * Forwards a caller-built ApplyGameReqData unchanged to AppClient.service.applyGame and returns
 * its OkResponse, whose payload type stays open.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ApplyGameReqData

internal suspend fun applyGameFromAppClient(data: ApplyGameReqData): OkResponse<out Any> {
    return AppClient.service.applyGame(data)
}
