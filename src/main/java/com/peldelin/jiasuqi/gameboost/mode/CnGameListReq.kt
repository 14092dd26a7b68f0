/*
 * Game list paging query with platform fixed to android, pages of 200, and home_type required.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class CnGameListReq(
    val platform: String = "android",
    var page: Int = 1,
    var page_size: Int = 200,
    var home_type: Int
)
