/*
 * Sends the same GameColumRespData request as fetchGameColum, but through AppClientBack's service,
 * and the caller unwraps the OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GameColumRespData

suspend fun fetchGameColumBack(): OkResponse<List<GameColumRespData>> {
    return AppClientBack.service.getGameColum()
}
