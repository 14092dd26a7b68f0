package com.peldelin.jiasuqi.gameboost.mode

/**
 * duration_fmt and create_date stay as strings and are not parsed here.
 */
data class UseLogData(
    val is_add: Boolean,
    val duration_fmt: String,
    val act_name: String,
    val create_date: String
)
