/*
 * Carries game_id and game_type, with mode defaulting to "socks" and info to 0.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameServerResp(
    val game_id: Int,
    val game_type: Int,
    val info: Int = 0,
    var mode: String = "socks",
    var user_id: String = ""
)
