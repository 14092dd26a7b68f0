/*
 * Sends the feedback data through AppClient's service and returns the OkResponse, whose payload is
 * typed only as Any.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.FeedbackReqData

suspend fun feedBack(data: FeedbackReqData): OkResponse<Any> {
  return AppClient.service.feedBack(data)
}
