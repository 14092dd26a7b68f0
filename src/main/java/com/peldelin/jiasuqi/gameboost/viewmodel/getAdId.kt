/*
 * Requests the list of ADIdsResp entries from AppClient's service and returns the OkResponse
 * without inspecting it.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ADIdsResp

suspend fun getAdId(): OkResponse<List<ADIdsResp>> {
    return AppClient.service.getAdId()
}
