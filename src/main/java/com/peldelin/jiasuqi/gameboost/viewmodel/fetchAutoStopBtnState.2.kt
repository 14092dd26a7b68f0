package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AutoStopResp

/**
 * Must be called from a coroutine; nothing here catches errors from the call.
 */
suspend fun fetchAutoStopBtnState(): OkResponse<AutoStopResp> {
    return AppClientBack.service.getAutoStopBtnState()
}
