/*
 * Loads the version-two game detail for a string id through AppClient.service, returning its
 * OkResponse directly.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameDetailDataV2

internal suspend fun fetchGameDetailV2(id: String): OkResponse<GameDetailDataV2> =
    AppClient.service.getGameDetailV2(id)
