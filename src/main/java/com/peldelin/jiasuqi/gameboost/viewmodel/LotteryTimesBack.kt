package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

/**
 * 获取抽奖次数:后台服务器
 * */
suspend fun lotteryTimesBack() = AppClientBack.service.getLotteryTimes();
