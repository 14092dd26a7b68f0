/*
 * Immutable record for one tool entry; only the first five properties must be supplied, and all of
 * them may be null.
 */
package com.peldelin.jiasuqi.gameboost.mode

/**
 * When omitted, jump_type and game_id default to -1, the later strings to empty, and acc_only to
 * false.
 */
data class ToolDataV2(
    val tool_type: Int?,
    val icon_list: String?,
    val language: String?,
    val tool_name: String?,
    val title: String?,
    val sourceCof:String? ="",
    val sinicizedCof:String? ="",
    val game_path: String?="",
    val game_path_uri: String?="",
    val work_url: String?="",
    val param: String?="",
    val jump_type: Int? = -1,
    val game_id: Int? = -1,
    val acc_only: Boolean = false
)
