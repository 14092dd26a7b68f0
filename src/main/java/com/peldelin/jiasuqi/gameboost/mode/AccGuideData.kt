/*
 * Pairs a game_id with a list of listData entries, and each entry carries its own game_id, which
 * nothing here ties to the outer one.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class AccGuideData(
        val game_id: Int,
        val item_data: List<listData>,
) {
    /**
     * Nested, so outside code names it AccGuideData.listData; its start and end fields stay plain
     * strings.
     */
    data class listData(
            val brand_id: Int,
            val channel: String,
            val device: String,
            val end: String,
            val extra: String,
            val game_id: Int,
            val id: Int,
            val item_name: String,
            val item_type: Int,
            val note: String,
            val os: String,
            val start: String,
            val state: Int,
    )
}
