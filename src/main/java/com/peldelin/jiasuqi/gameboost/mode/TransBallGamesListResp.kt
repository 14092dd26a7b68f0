package com.peldelin.jiasuqi.gameboost.mode

/**
 * 翻译球支持游戏 response 记录
 *
 * @property game_id 游戏 id
 * @property game_name 游戏名称
 * @property game_logo 游戏标识
 */
data class TransBallGamesListResp(
    val id:Int,
    val game_id:Int,
    val game_name:String,
    val game_logo:String
)
