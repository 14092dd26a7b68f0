package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData
import com.peldelin.jiasuqi.gameboost.mode.MoreGameListReq

/**
 * Same request as fetchGameListByColumID, sent through AppClientBack.service instead of
 * AppClient.
 */
internal suspend fun gameListByColumIDBack(id: Int, page: Int): OkResponse<List<GameColumRespData>> =
    AppClientBack.service.getGameListByColumID(MoreGameListReq(id, page))
