package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GonggaoResp

/**
 * Same call as fetchGonggao, routed through AppClientBack.service instead of AppClient.
 */
internal suspend fun gonggaoBack(): OkResponse<GonggaoResp> =
    AppClientBack.service.getGonggao()
