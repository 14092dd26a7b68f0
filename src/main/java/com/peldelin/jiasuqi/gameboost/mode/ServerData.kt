/*
 * Stores one game's record as a Room entity keyed by game_id, holding its server list, tool lists
 * and numeric settings, each with a default.
 */
package com.peldelin.jiasuqi.gameboost.mode

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * game_id alone identifies a row, so two records with the same game_id cannot both be stored; the
 * var fields can change after the object is built.
 */
@Entity
data class ServerData(
    @PrimaryKey
    val game_id: Int,
    val game_name: String = "",
    val game_package: String = "",
    val game_icon: String = "",
    val game_url: String = "",
    var is_appointment: Boolean = false,
    val game_type: Int = 2,
    var servers: List<Server>? = ArrayList(),
    var lastAcTime: Long = 0L,
    var isDelete: Int = 0,
    val game_version: GameVersion? = null,
    val home_type: Int = 0,
    val game_status: Int = 0,
    val domain_confuse: Int = 10,
    val up_stream: Int = 600,
    val down_stream: Int = 600,
    val udp_size : Int = 1500,
    val node_priority: Int = 0,
    val cn2_down_stream : Int = 2000,
    val is_need_google_servers : Int = 0,
    val is_speed_gp : Int = 1,
    val is_speed : Int = 0,
    val support_double_channel : Int = 1,
    var activityList : List<ToolDataV2>? = null,
    var toolData : List<ToolDataV2>? = null
) {

    /**
     * One selectable server entry; only isSelected is mutable, and it starts false.
     */
    data class Server(
        val en_name: String,
        val id: Int,
        val is_vip: Int,
        val remark: String,
        val speed_ip: String,
        val speed_ips: List<String>,
        val zh_name: String,
        var isSelected: Boolean = false
    )
}
