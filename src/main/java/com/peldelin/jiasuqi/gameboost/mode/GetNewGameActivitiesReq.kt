/*
 * Wraps a required list of integer ids as one request value.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GetNewGameActivitiesReq(
    val ids: List<Int>,
)
