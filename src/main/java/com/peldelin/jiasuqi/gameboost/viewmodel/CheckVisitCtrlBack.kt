package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CheckVisitCtrlResp

/**
 * Mirrors fetchCheckVisitCtrl, including null ids, but goes through AppClientBack.service.
 */
suspend fun checkVisitCtrlBack(gameId:Int?,serverId:Int?): OkResponse<CheckVisitCtrlResp> {
    return AppClientBack.service.checkVisitCtrl(gameId, "android", serverId)
}
