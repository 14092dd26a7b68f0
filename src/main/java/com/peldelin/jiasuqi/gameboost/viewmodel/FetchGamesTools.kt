package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ToolDataResultV2
import com.peldelin.jiasuqi.gameboost.mode.gameToolReq

// The first parameter of getGameToolsInfo keeps its default value.
internal suspend fun fetchGamesTools(ids: List<Int>): OkResponse<List<ToolDataResultV2>> =
    AppClient.service.getGameToolsInfo(data = gameToolReq(ids))
