/*
 * Pairs a count with a non-null list of entries.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class FAQListRespData(
    val count: Int,
    val list: List<ListData>
) {
    /**
     * Every field is non-null, unlike EDGAllActivityData.Activitys.
     */
    data class ListData(
        val id: Int,
        val device: Int,
        val columns_name: String,
        val tips: String,
        val url: String
    )
}
