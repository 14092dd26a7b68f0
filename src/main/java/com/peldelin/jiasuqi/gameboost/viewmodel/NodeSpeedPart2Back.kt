package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedPart2Req

/**
 * 上报节点数据给后台服务器
 * */
suspend fun nodeSpeedPart2Back(data: TestSpeedPart2Req) = AppClientBack.service.nodeSpeedPart2(data);
