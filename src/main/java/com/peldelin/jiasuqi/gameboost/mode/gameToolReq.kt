/*
 * Request body listing game ids, with os defaulting to "android".
 */
package com.peldelin.jiasuqi.gameboost.mode

data class gameToolReq(
    val game_id: List<Int>,
    val os: String = "android"
)
