/*
 * Detail record for one game, carrying both Android and iOS ids, description, screenshots, rating,
 * tags and media URLs, plus a nested list of related games.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameDetailDataV2(
    val android_game_id:Int,
    val android_game_name:String,
    val company: String,
    val create_time: String,
    val description: String,
    val download: String,
    val id:Int,
    val ios_game_id:Int,
    val screenshot: List<String>,
    val star: Double,
    val tags: List<String>,
    val related_games:List<RelatedGameData>,
    val game_id:Int,
    val game_name: String,
    val logo_url: String,
    val cover_url: String,
    val pkg_id: String,
){
    /**
     * Slim related-game entry with only id, name and logo, filled from related_games.
     */
    data class RelatedGameData(
        val game_id:Int,
        val game_name: String,
        val logo_url: String,
    )
}
