package com.peldelin.jiasuqi.gameboost.mode

/**
 * A Float holds whole seconds exactly only up to 16,777,216, about 194 days.
 */
data class VipTimeRemainRespData(
    val remain_second: Float,
    val expire_time: String,
    val switch_state: Int
)
