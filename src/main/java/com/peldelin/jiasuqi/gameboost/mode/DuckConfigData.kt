package com.peldelin.jiasuqi.gameboost.mode

/**
 * One preset of the duck game's config list (getDuckConfig). conf is the JSON text written into
 * presets.bytes under name; match_type and room_cap are the filters of the config page.
 */
data class DuckConfigData(
    val id: Int = 0,
    val name: String = "",
    val icon: String? = "",
    val conf: String? = "",
    val it_explain: String? = "",
    val match_type: Int = 0,
    val room_cap: Int = 0,
    val roomCapacity: String = "",
)
