package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

/**
 * 向后台服务器发送心跳,返回用户信息
 *  */
suspend fun heartBeatBack(token: String) = AppClientBack.service.heartBeat(token);
