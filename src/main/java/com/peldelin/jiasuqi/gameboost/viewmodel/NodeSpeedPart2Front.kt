package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedPart2Req

/**
 * 上报节点数据给前端服务器
 * */
suspend fun nodeSpeedPart2Front(data: TestSpeedPart2Req) = AppClient.service.nodeSpeedPart2(data);
