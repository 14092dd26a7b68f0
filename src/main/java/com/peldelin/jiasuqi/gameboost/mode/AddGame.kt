package com.peldelin.jiasuqi.gameboost.mode

/**
 * Books (type 1) or unbooks a game.
 */
data class AddGame(
    val game_id: Int,
    val os: String,
    val type: Int,
)
