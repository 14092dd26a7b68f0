/*
 * Fetches the activity message list through AppClientBack's service instead of AppClient's,
 * returning the OkResponse as received.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ActivityMsgData

suspend fun getActivityMsgBack(): OkResponse<List< ActivityMsgData>> {
    return AppClientBack.service.getActivityMsg()
}
