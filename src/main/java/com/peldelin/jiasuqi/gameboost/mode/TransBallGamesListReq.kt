package com.peldelin.jiasuqi.gameboost.mode

/**
 * 翻译球支持游戏 req
 *
 * @property platform_type 1 ：安卓，2：IOS
 */
data class TransBallGamesListReq(
    val platform_type:Int =1
)
