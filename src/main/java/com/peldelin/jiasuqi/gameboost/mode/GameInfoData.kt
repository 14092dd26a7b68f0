/*
 * Describes one game with its tuning numbers and its server list. Only game_version may be left
 * out, in which case it defaults to null, and servers reuses ServerData.Server entries.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameInfoData(
    val game_id: Int,
    val game_name: String,
    val game_package: String,
    val game_icon: String,
    val game_type: Int,
    val home_type: Int,
    val game_status: Int,
    val domain_confuse: Int,//域名混淆
    val up_stream: Int, //上行
    val down_stream: Int,//下行
    val udp_size: Int,//udp包大小
    val node_priority: Int, //节点优先级
    val servers :List<ServerData.Server>,
    val game_version: GameVersion? = null
)
