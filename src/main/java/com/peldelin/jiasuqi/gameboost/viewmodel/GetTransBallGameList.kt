/*
 * Returns the TransBallGamesListResp list from AppClient.service.getTransBallGames, a service
 * method named differently from this wrapper, and takes no arguments.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.TransBallGamesListResp

suspend fun getTransBallGameList():OkResponse<List<TransBallGamesListResp>>{
    return AppClient.service.getTransBallGames()
}
