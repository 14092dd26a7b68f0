/*
 * Fetches the activity message list from AppClient's service, taking no arguments and returning
 * the OkResponse as received.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ActivityMsgData

suspend fun getActivityMsg(): OkResponse<List< ActivityMsgData>> {
    return AppClient.service.getActivityMsg()
}
