/*
 * Node query request; game_id follows defaulted fields, so a call that omits those defaults must
 * pass game_id by name.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.peldelin.jiasuqi.gameboost.util.UserInfo

data class NodesReq(
    val area_server_ids: List<Int>,
    var user_id: String = UserInfo.userId,
    var game_mode:Int = 0,
    val  game_id: Int
)
