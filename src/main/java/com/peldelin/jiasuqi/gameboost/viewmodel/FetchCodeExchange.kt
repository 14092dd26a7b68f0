/*
 * Sends a CodeExchangeReqData to AppClient.service's codeExchange call and returns the
 * CodeExchangeRespData response; being a suspend function, it must run inside a coroutine.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeReqData
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeRespData

suspend fun fetchCodeExchange(
    data:CodeExchangeReqData
) :OkResponse<CodeExchangeRespData> {
    return AppClient.service.codeExchange(data)
}
