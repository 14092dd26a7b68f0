package com.peldelin.jiasuqi.gameboost.util

/**
 * 临时存储前端网页充值成功回调js函数名
 * */
var jsPayCallBack = ""
