/*
 * Requests the ADIdsResp list through AppClientBack's service and returns its OkResponse without
 * inspecting it.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ADIdsResp

suspend fun getAdIdBack(): OkResponse<List<ADIdsResp>> {
    return AppClientBack.service.getAdId()
}
