/*
 * Immutable record holding one response's free-period flag, ad counts and ad mode.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class FreeSpeedResp(
    val is_free_period: Boolean,
    val ad_cnt: Int,
    val ad_total: Int,
    val free_period: String,
    val ad_mode: Int,
)
