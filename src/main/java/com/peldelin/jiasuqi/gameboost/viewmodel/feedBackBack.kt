/*
 * Sends the feedback data through AppClientBack's service and returns the OkResponse, its payload
 * typed as Any.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.FeedbackReqData

suspend fun feedBackBack(data: FeedbackReqData): OkResponse<Any> {
    return AppClientBack.service.feedBack(data)
}
