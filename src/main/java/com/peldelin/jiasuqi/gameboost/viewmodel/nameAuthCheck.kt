/*
 * Takes no arguments and calls checkNameAuth on AppClient's service, returning its
 * CheckAuthResultData response as is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CheckAuthResultData

suspend fun nameAuthCheck(): OkResponse<CheckAuthResultData>{
    val service = AppClient.service
    return service.checkNameAuth()
}
