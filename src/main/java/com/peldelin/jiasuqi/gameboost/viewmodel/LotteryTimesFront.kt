package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient

/**
 * 获取抽奖次数:前端服务器
 * */
suspend fun lotteryTimesFront() = AppClient.service.getLotteryTimes();
