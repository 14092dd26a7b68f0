/*
 * Holds a list of ToolDataV2 records together with one game_id.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ToolDataResultV2(
    val list: List<ToolDataV2>,
    val game_id: Int
)
