package com.peldelin.jiasuqi.gameboost.mode

/**
 * data is nullable; check it before reading id or items.
 */
data class VisitControlData (
    val code: Int ,
    val msg : String ,
    val data : Datas?
) {
    /**
     * items reuses GameDetailResp.VisitControlItems instead of a type of its own.
     */
    data class Datas (
        val id: Int ,
        val items :List<GameDetailResp.VisitControlItems>
    )
}
