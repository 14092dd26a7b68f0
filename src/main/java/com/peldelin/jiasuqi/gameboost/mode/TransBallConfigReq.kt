package com.peldelin.jiasuqi.gameboost.mode

/**
 * 翻译球配置req
 *
 * @property platform_type 平台 1 ：安卓，2：IOS
 */
data class TransBallConfigReq(
    val game_id:Int,
    val platform_type:Int = 1,
)
