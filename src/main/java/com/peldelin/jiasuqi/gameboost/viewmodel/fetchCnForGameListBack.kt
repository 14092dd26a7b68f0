/*
 * Sends the same CnGameListReq as fetchCnForGameList, but through AppClientBack's service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CnGameListReq
import com.peldelin.jiasuqi.gameboost.mode.ServerData

/**
 * As in the AppClient version, type fills home_type and both values go through without validation.
 */
suspend fun fetchCnForGameListBack(page: Int, type: Int): OkResponse<List<ServerData>> {
    return AppClientBack.service.getCnForeignGameList(CnGameListReq(page = page, home_type = type))
}
