/*
 * Holds paging values, which default to page 1 and a count of 50.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ActivityMsgReqData(
    val page: Int = 1,
    val count: Int = 50
)
