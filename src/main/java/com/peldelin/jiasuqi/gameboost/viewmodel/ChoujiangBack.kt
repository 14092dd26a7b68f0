package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ChoujiangResultData

/**
 * Same parameterless call as fetchChoujiang, routed through AppClientBack.service.
 */
suspend fun choujiangBack() :OkResponse<ChoujiangResultData>
{
    return AppClientBack.service.choujiang()
}
