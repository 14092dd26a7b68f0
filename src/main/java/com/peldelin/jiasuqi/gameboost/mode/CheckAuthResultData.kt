/*
 * Holds an auth check result: timestamp, status code and speed_time value.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class CheckAuthResultData(
    val timestamp: Long,
    val code: Int,
    val speed_time: Int
)
