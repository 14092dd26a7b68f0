/*
 * Sends the same DuckConfigData request as fetchDuckConfig, but through AppClientBack's service
 * instead of AppClient's.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData

suspend fun fetchDuckConfigBack(): OkResponse<List<DuckConfigData>> {
    return AppClientBack.service.getDuckConfig()
}
