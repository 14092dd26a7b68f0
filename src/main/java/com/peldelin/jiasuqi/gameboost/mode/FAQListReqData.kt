/*
 * Paging request that defaults to page 1, page size 40 and device 20.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class FAQListReqData(
    val page: Int = 1,
    val page_size: Int = 40,
    val device: Int = 20
)
