/*
 * Wraps one non-null integer delay value, which has no default.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class TestSpeedPart2Resp(
    val delay: Int
)
