/*
 * Mutable holder for two flags and a list of visit-control items.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class VisitCtrStrResp(
    var is_open: Boolean = false,
    var fec: Boolean = false,
    var items: List<GameDetailResp.VisitControlItems> = listOf()
)
