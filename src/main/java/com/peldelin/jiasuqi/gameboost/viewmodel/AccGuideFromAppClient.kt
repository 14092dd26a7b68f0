/*
 * Fetches accGuide entries for one id from AppClient.service and returns its OkResponse untouched.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AccGuideData
import com.peldelin.jiasuqi.gameboost.mode.AccGuideReq

internal suspend fun accGuideFromAppClient(id: Int): OkResponse<out List<AccGuideData>> {
    // The request takes a list, so the single id is wrapped as a one-element list.
    return AppClient.service.accGuide(AccGuideReq(listOf(id)))
}
