/*
 * Requests a choujiang result from AppClient.service, with no arguments, and returns the typed
 * ChoujiangResultData response.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ChoujiangResultData

suspend fun fetchChoujiang(): OkResponse<ChoujiangResultData> {
    return AppClient.service.choujiang()
}
