/*
 * Holds one configuration record: two ids, two language strings and an integer gray flag.
 */
package com.quatator.transballlibrary.net

data class TransBallConfigResp (
    val id: Int,
    val android_game_id: Int,
    val init_language: String,
    val target_language: String,
    val is_gray: Int
)
