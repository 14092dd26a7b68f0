/*
 * Holds a lottery count and three true/false flags, all non-null and read-only.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class LotteryTimesData(
    val lottery_cnt: Int,
    val is_share: Boolean,
    val is_sign_in: Boolean,
    val is_speed: Boolean
)
