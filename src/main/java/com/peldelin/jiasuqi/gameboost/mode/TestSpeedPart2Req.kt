/*
 * Carries host, area_id and node_type, all nullable and without defaults.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class TestSpeedPart2Req(
    val host: String?,
    val area_id: Int?,
    val node_type: Int?
)
