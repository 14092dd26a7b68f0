package com.peldelin.jiasuqi.gameboost.mode

/**
 * The stop time that is set, empty when none is.
 */
data class AutoStopResp(
    val time: String = "",
)
