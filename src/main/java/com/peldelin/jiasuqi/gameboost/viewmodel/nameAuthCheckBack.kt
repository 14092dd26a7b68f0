/*
 * Sends the same checkNameAuth query as nameAuthCheck, but through AppClientBack's service, and
 * returns the CheckAuthResultData response unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CheckAuthResultData

suspend fun nameAuthCheckBack(): OkResponse<CheckAuthResultData> {
    val service = AppClientBack.service
    return service.checkNameAuth()
}
