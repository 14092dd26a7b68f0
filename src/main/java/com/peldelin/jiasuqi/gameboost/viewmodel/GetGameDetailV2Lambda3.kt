package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2

/**
 * Same call as getGameDetailV2Lambda2, but through AppClientBack.service instead of AppClient.
 */
internal suspend fun getGameDetailV2Lambda3(id: String): OkResponse<GameDetailDataV2> =
    AppClientBack.service.getGameDetailV2(id)
