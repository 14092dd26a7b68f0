/*
 * Config request naming a game id, with platform type defaulting to 1.
 */
package com.quatator.transballlibrary.net

data class TransBallConfigReq(
    val game_id: Int,
    val platform_type: Int = 1
)
