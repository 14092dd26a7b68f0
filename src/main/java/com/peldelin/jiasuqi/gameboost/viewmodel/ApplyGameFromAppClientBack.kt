/*
 * Makes the same applyGame call as applyGameFromAppClient but through AppClientBack.service,
 * forwarding the caller's ApplyGameReqData without change.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ApplyGameReqData

internal suspend fun applyGameFromAppClientBack(data: ApplyGameReqData): OkResponse<out Any> {
    return AppClientBack.service.applyGame(data)
}
