/*
 * Bundles ex_minutes, ex_time text, hours, left_minute and paid_count into one value.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ExTimeData(
    val ex_minutes: Double,
    val ex_time: String,
    val hours: Int,
    val left_minute: Int,
    val paid_count: Int
)
