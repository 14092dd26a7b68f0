/*
 * Groups visit-control items into three separate lists: all, foreign and national.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class VisitCtrStrRespV2(
    val all: List<GameDetailResp.VisitControlItems>,
    val foreign: List<GameDetailResp.VisitControlItems>,
    val national: List<GameDetailResp.VisitControlItems>,
)
