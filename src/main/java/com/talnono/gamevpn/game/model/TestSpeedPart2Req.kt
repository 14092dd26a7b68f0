package com.talnono.gamevpn.game.model

/**
 * 测速Part2 请求参数
 */

data class TestSpeedPart2Req(
    val host: String?,
    val area_id: Int?,
    val node_type: Int?,
)
