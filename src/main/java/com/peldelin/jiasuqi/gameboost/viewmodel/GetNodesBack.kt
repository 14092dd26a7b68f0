package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.NodeResult
import com.peldelin.jiasuqi.gameboost.mode.NodesReq

/**
 * Same request as nodes: id as the only area server id, and gameId, through AppClientBack.
 */
suspend fun getNodesBack(id:Int,gameId:Int): OkResponse<NodeResult> {
    return AppClientBack.service.getNodes(NodesReq(area_server_ids = listOf(id), game_id = gameId))
}
