/*
 * Makes the same addLottery call as addLotteryFromAppClient but through AppClientBack.service,
 * wrapping the type in AddLotteryReqData and returning an untyped payload.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AddLotteryReqData

internal suspend fun addLotteryFromAppClientBack(type: Int): OkResponse<out Any> {
    return AppClientBack.service.addLottery(AddLotteryReqData(type))
}
