/*
 * Request body with type and status, each defaulting to 2 when omitted.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class SwitchPcVipTimeReqData(
    val type: Int = 2,
    val status: Int = 2
)
