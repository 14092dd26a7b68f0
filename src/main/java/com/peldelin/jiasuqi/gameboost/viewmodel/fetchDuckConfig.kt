/*
 * Suspends on AppClient's service for the DuckConfigData list, which stays wrapped in its
 * OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData

suspend fun fetchDuckConfig(): OkResponse<List<DuckConfigData>> {
    return AppClient.service.getDuckConfig()
}
