package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2

/**
 * Same call as fetchGameDetailV2, but through AppClientBack.service instead of AppClient.
 */
internal suspend fun gameDetailV2Back(id: String): OkResponse<GameDetailDataV2> =
    AppClientBack.service.getGameDetailV2(id)
