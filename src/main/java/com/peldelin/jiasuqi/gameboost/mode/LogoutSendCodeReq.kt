package com.peldelin.jiasuqi.gameboost.mode

/**
 * 用户验证短信接口
 */
data class LogoutSendCodeReq(
    var phone:String,
    var ticket: String,
    var randstr: String )
