/*
 * Sends the same charge-history request as fetchChargeHis, but through AppClientBack's service
 * instead of AppClient's.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ChargeHistoryData

suspend fun fetchChargeHisBack(): OkResponse<ChargeHistoryData> {
    return AppClientBack.service.getChargeHistory()
}
