/*
 * Suspends on AppClient's service for one game's GameDetailResp, passing the id inside a
 * GameDetailReq.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameDetailReq
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp

/**
 * The id is passed on as given, so callers need a coroutine and must read the OkResponse
 * themselves.
 */
suspend fun fetchGameDetail(id: Int): OkResponse<GameDetailResp> {
    return AppClient.service.getGameDetails(GameDetailReq(id))
}
