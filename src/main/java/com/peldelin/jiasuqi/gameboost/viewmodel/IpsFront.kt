package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.mode.VisitCtrStrReq

/**
 * 获取前端服务器ip列表
 * */
suspend fun ipsFront(serverid: Int, gameId: Int) = AppClient.service.getIps(VisitCtrStrReq(serverid, gameId));
