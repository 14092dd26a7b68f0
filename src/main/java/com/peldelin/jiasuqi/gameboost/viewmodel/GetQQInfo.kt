/*
 * Suspends while AppClient.service fetches QQInfo, returning the OkResponse as is and taking no
 * arguments.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.QQInfo

suspend fun getQQInfo():OkResponse<QQInfo>{
    return AppClient.service.getQQInfo()
}
