/*
 * Holds one nullable-field tool entry; title and url default to empty strings, pos and id to -1.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ToolData(
    val tool_type: Int?,
    val tool_title: String?,
    val icon_url: String?,
    val context: String?,
    val context2: String?,
    val color: String?,
    val title: String? = "",
    val url: String? = "",
    val pos: Int? = -1,
    val id: Int? = -1
)
