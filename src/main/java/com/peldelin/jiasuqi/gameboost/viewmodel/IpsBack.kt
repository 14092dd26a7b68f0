/*
 * Asks the back-end client's service for the IP list of one server and game, and hands back its
 * wrapped response.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.IpListResp
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrReq

/**
 * 获取后台服务器ip列表
 * */
suspend fun ipsBack(serverid: Int, gameId: Int): OkResponse<IpListResp> {
    // Both ids go into the request by position, server id first, so swapping the arguments would
    // query the wrong pair.
    return AppClientBack.service.getIps(VisitCtrStrReq(serverid, gameId));
}
