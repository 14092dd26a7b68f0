/*
 * Pairs the required context text with show_times, which defaults to 0 when omitted.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GonggaoResp(
    val context: String,
    val show_times: Int = 0,
)
