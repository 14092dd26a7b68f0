/*
 * Groups a column id, optional title, display type and its ServerData games.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameColumRespData(
    val id: Int,
    val title: String? = "",
    val games: List<ServerData>,
    val show_type: Int,
)
