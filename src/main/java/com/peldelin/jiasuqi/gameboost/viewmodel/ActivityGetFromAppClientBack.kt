/*
 * Makes the same activityGet call as activityGetFromAppClient, routed through
 * AppClientBack.service, passing the type unchanged and returning the response.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData

internal suspend fun activityGetFromAppClientBack(type: Int): OkResponse<ActivityGetData> {
    return AppClientBack.service.activityGet(type)
}
