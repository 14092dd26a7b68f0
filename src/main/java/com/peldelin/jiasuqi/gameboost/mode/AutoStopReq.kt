package com.peldelin.jiasuqi.gameboost.mode

/**
 * Sets the time at which acceleration stops by itself; opType switches it on or off.
 */
data class AutoStopReq(
    val time: String,
    val op_type: Int,
)
