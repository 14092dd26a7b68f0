/*
 * Does the same accGuide lookup as accGuideFromAppClient but sends it through
 * AppClientBack.service, wrapping the id as a one-element list in AccGuideReq.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AccGuideData
import com.peldelin.jiasuqi.gameboost.mode.AccGuideReq

internal suspend fun accGuideFromAppClientBack(id: Int): OkResponse<out List<AccGuideData>> {
    return AppClientBack.service.accGuide(AccGuideReq(listOf(id)))
}
