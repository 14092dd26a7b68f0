package com.peldelin.jiasuqi.gameboost.mode

/**
 * No field has a default, so every value must be given when building it.
 */
data class UpdateV2Data (
    val id:Int,
    val build_num:Int,
    val update_logic:Int,
    val file_url:String,
    val is_upgrade:Boolean,
    val update_msg:String
)
