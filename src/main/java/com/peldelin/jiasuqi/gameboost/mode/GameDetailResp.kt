/*
 * Groups a game's detail data. The game_detail field must be supplied when the object is built,
 * while game_info, toolData and activityList default to null and can be reassigned later.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameDetailResp(
    var game_info: ServerData? = null,
    val game_detail: GameDetails,
    var toolData: List<ToolDataV2>? = null,
    var activityList: List<ToolDataV2>? = null,
) {
    data class GameDetails(
        val game_desc: String,
        val company_name: String,
        val qq_group: String,
        val qq_group_key: String,
        val cover_type: Int,
        val cover_url: String,
    )

    /**
     * A flat record that pairs data and port with newdata and newport, plus a group_ids list. No
     * field here has a default.
     */
    data class VisitControlItems(
        val d_type: Int,
        val data: String,
        val port: Int,
        val newdata: String,
        val group_ids: List<Int>,
        val newport: Int,
        val all_game: Int,
        val v_type: Int,
        val cp: Int,
        val bt: String,
    )
}
