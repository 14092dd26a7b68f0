package com.peldelin.jiasuqi.gameboost.mode

/**
 * A request that a game be supported.
 */
data class ApplyGameReqData(
    val game_name: String,
    val game_pkg: String = "",
)
