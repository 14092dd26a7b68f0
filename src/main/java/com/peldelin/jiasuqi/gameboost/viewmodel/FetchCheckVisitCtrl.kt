/*
 * Queries AppClient.service for visit control of a game and server on the "android" platform; null
 * ids are passed on unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CheckVisitCtrlResp

suspend fun fetchCheckVisitCtrl(gameId:Int?,serverId:Int?): OkResponse<CheckVisitCtrlResp> {
    return AppClient.service.checkVisitCtrl(gameId, "android", serverId)
}
