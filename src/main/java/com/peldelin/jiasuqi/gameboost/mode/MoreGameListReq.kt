/*
 * Paged list request for a column, defaulting to page 1 with 50 per page.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class MoreGameListReq(val column_id: Int, val page: Int = 1, val page_size: Int = 50)
