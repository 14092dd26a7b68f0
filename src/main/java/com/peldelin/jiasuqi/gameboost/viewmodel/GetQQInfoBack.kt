/*
 * Makes the same QQInfo request as getQQInfo, but routed through AppClientBack.service rather than
 * AppClient.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.QQInfo

suspend fun getQQInfoBack():OkResponse<QQInfo>{
    return AppClientBack.service.getQQInfo()
}
