package com.peldelin.jiasuqi.gameboost.mode

/**
 * Both game_id and ip are required; neither has a default.
 */
data class UploadIpReq(
    val game_id: Int,
    val ip: String?,
)
