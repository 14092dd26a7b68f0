/*
 * Requests game details through AppClientBack.service by wrapping an integer id in a
 * GameDetailReq, whereas the V2 detail lookups take a string id.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameDetailReq
import com.peldelin.jiasuqi.gameboost.mode.GameDetailResp

internal suspend fun gameDetailBack(id: Int): OkResponse<GameDetailResp> =
    AppClientBack.service.getGameDetails(GameDetailReq(id))
