package com.peldelin.jiasuqi.gameboost.mode

/**
 * Both counts default to 0, so the class can be built with no arguments.
 */
data class UnReadRespData(
    val office_num: Int = 0,
    val activity_num: Int = 0
)
