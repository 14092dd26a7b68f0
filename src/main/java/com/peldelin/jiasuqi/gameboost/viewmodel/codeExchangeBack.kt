/*
 * Forwards the request data unchanged to the codeExchange call of AppClientBack's service and
 * returns its OkResponse; nothing here catches a thrown failure.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeReqData
import com.peldelin.jiasuqi.gameboost.mode.CodeExchangeRespData

suspend fun codeExchangeBack(data: CodeExchangeReqData): OkResponse<CodeExchangeRespData> {
    return AppClientBack.service.codeExchange(data)
}
