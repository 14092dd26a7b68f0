/*
 * Sends an addLottery request to AppClient.service with the type wrapped in AddLotteryReqData,
 * leaving the response payload typed as out Any.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AddLotteryReqData

internal suspend fun addLotteryFromAppClient(type: Int): OkResponse<out Any> {
    return AppClient.service.addLottery(AddLotteryReqData(type))
}
