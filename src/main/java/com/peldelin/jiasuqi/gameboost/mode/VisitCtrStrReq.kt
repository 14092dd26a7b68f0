package com.peldelin.jiasuqi.gameboost.mode

/**
 * With no arguments this builds a request for game 1 on channel 1 with bt 2.
 */
data class VisitCtrStrReq(
    val server_id: Int = 1, //游戏渠道号
    val game_id: Int = 1, //游戏id
    val bt: Int = 2 //状态 1=上架 2=下架
)
