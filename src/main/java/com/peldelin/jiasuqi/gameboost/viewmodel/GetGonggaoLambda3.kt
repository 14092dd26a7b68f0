package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GonggaoResp

/**
 * Same call as getGonggaoLambda2, routed through AppClientBack.service instead of AppClient.
 */
internal suspend fun getGonggaoLambda3(): OkResponse<GonggaoResp> =
    AppClientBack.service.getGonggao()
