/*
 * Fetches ActivityGetData for the given type from AppClient.service, passing the type straight
 * through and returning the OkResponse as is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData

internal suspend fun activityGetFromAppClient(type: Int): OkResponse<ActivityGetData> {
    return AppClient.service.activityGet(type)
}
