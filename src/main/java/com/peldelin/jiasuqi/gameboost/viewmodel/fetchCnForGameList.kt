/*
 * Suspends on AppClient's service for one page of ServerData entries, returned inside an
 * OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CnGameListReq
import com.peldelin.jiasuqi.gameboost.mode.ServerData

/**
 * The type argument becomes the request's home_type field, and neither page nor type is checked
 * here.
 */
suspend fun fetchCnForGameList(page: Int, type: Int): OkResponse<List<ServerData>> {
    return AppClient.service.getCnForeignGameList(CnGameListReq(page = page, home_type = type))
}
