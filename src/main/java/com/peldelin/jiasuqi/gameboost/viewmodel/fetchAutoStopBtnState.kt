/*
 * Two suspend wrappers fetch the auto-stop button state, one through AppClient.service and one
 * through AppClientBack.service. Both return the service result unchanged, and neither catches
 * failures.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AutoStopResp

suspend fun fetchAutoStopBtnState() = AppClient.service.getAutoStopBtnState()

/**
 * Declares OkResponse<AutoStopResp> explicitly, fixing the type that fetchAutoStopBtnState leaves
 * to inference.
 */
suspend fun fetchAutoStopBtnStateBack(): OkResponse<AutoStopResp> {
    return AppClientBack.service.getAutoStopBtnState()
}
