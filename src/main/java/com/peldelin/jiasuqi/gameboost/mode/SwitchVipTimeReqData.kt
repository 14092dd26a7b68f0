/*
 * Request body with one integer switch_state, which has no default value.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class SwitchVipTimeReqData(
    val switch_state: Int
)
