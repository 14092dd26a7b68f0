package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.mode.NodesReq

/**
 * 获取给定区、给定游戏的节点
 * */
suspend fun nodes(id: Int, gameId: Int) = AppClient.service.getNodes(NodesReq(area_server_ids = listOf(id), game_id = gameId));
