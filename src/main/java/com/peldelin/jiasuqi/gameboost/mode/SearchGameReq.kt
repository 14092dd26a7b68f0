/*
 * Describes a paged game search by keyword, defaulting to android, page 1, 50 per page.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class SearchGameReq(
    val keyword: String,
    val platform: String = "android",
    var page: Int = 1,
    var page_size: Int = 50
)
