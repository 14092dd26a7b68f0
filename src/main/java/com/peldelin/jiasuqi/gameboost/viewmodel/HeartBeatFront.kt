package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

/**
 * 向前端服务器发送心跳,返回用户信息
 *  */
suspend fun heartBeatFront(token: String) = AppClient.service.heartBeat(token);
