/*
 * Suspends while AppClient's service requests the charge history, and hands its OkResponse back
 * unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryData

suspend fun fetchChargeHis(): OkResponse<ChargeHistoryData> {
    return AppClient.service.getChargeHistory()
}
