package com.peldelin.jiasuqi.gameboost.mode

/**
 * Books a game (type 0), or cancels the booking (type 1).
 */
data class AddGame(
    val game_id: Int,
    val os: String,
    val type: Int,
)
