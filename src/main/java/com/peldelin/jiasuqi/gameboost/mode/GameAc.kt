/*
 * Holds a single game id, which may be null.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GameAc(
    val gameId:Int?
)
