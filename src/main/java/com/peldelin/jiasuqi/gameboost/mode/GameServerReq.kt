/*
 * Lists the game ids for a server request. platform defaults to "android", and user_id is a var
 * that can be set after construction.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameServerReq(
    val ids: List<Int>,
    val platform: String = "android",
    var user_id: String = ""
)
