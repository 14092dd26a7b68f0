/*
 * Fetches one page of a column's game list by packing the column id and page number into a
 * MoreGameListReq sent through AppClient.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData
import com.peldelin.jiasuqi.gameboost.mode.MoreGameListReq

internal suspend fun fetchGameListByColumID(id: Int, page: Int): OkResponse<List<GameColumRespData>> =
    AppClient.service.getGameListByColumID(MoreGameListReq(id, page))
