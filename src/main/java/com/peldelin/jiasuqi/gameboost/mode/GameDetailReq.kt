/*
 * Request for a game's details; only game_id is mutable, and platform and bt keep defaults.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameDetailReq(
    var game_id: Int,
    val platform: String = "android",
    val bt: Int = 2,
)
