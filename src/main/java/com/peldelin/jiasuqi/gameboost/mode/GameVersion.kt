/*
 * Describes a downloadable version; only download_url is required, and the other fields default to
 * empty or zero.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameVersion(
    val download_url: String,
    val file_md5: String = "",
    val file_size: Long = 0,
    val version_name: String = "",
    val version_number: Int = 0,
    val update_time: String = "",
)
