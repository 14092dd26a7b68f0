package com.peldelin.jiasuqi.gameboost.mode

/**
 * A package that may not be proposed as a game.
 */
data class ApplyBlackListResp(
    val game_pkg: String = "",
)
