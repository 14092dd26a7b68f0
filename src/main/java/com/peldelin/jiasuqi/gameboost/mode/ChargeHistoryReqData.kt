/*
 * Paging values for charge history, defaulting to page 1 with 50 entries.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ChargeHistoryReqData(val page: Int = 1, val page_size: Int = 50)
