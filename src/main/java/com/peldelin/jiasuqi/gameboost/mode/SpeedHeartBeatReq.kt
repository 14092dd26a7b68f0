package com.peldelin.jiasuqi.gameboost.mode

/**
 * 发送心跳
 */
data class SpeedHeartBeatReq(
    val isAccelerating: Boolean = false
)
