/*
 * Packages a keyword game search as a suspend function value that callers can hold and run later.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.SearchGameReq
import com.peldelin.jiasuqi.gameboost.mode.ServerData

internal class SearchGameApp(private val keyWord: String) : suspend () -> OkResponse<List<ServerData>> {
    override suspend fun invoke(): OkResponse<List<ServerData>> {
        // Each invoke puts keyWord into a new SearchGameReq, with no trimming or empty check here.
        return AppClient.getService().searchGame(SearchGameReq(keyWord))
    }
}
