/*
 * Runs the same keyword game search as SearchGameApp, but gets the service from AppClientBack
 * instead of AppClient.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.SearchGameReq
import com.peldelin.jiasuqi.gameboost.mode.ServerData

internal class SearchGameAppBack(private val keyWord: String) : suspend () -> OkResponse<List<ServerData>> {
    override suspend fun invoke(): OkResponse<List<ServerData>> {
        // keyWord is sent as given inside a new SearchGameReq on every call.
        return AppClientBack.getService().searchGame(SearchGameReq(keyWord))
    }
}
