/*
 * Holds a list of game ids, and os is "android" unless the caller passes another value.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class AccGuideReq(val game_id: List<Int>, val os: String = "android")
