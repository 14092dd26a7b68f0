/*
 * Plain data holder for one drop entry; game is typed Any, so callers must cast it.
 */
package com.peldelin.jiasuqi.gameboost.twitch

data class GameEventDrops(
    val __typename: String,
    val game: Any,
    val id: String,
    val imageURL: String,
    val isConnected: Boolean,
    val lastAwardedAt: String,
    val name: String,
    val requiredAccountLink: String,
    val totalCount: Int
)
