/*
 * Suspends on AppClient's service for the GameColumRespData list, which stays wrapped in its
 * OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData

suspend fun fetchGameColum(): OkResponse<List<GameColumRespData>> {
    return AppClient.service.getGameColum()
}
