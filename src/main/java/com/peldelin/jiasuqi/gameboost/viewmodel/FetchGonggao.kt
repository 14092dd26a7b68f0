/*
 * Suspends while AppClient.service fetches the gonggao data, which needs no arguments, and hands
 * back its OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.GonggaoResp

internal suspend fun fetchGonggao(): OkResponse<GonggaoResp> =
    AppClient.service.getGonggao()
