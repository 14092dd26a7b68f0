package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack

/**
 * 从后台服务器获取谷歌助手数据
 * */
suspend fun googleHelperBack() = AppClientBack.service.getGoogleHelper();
