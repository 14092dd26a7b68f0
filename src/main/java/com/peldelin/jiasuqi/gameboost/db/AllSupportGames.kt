package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A game that the app can accelerate (getAllSupportGames), kept in the table AllSupportGames.
 * app_name holds its package names: comma-separated, a part ending in ".*" is a prefix.
 */
@Entity
data class AllSupportGames(
    @PrimaryKey
    val id: Int,
    val app_name: String = "",
)
