package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.NodesReq

/**
 * Sends id as the only entry of gameIds and gameId as countryId, through AppClientBack.
 */
suspend fun getNodesBack(id:Int,gameId:Int): OkResponse<NodeResult> {
    return AppClientBack.service.getNodes(NodesReq(gameIds = listOf(id), countryId = gameId))
}
