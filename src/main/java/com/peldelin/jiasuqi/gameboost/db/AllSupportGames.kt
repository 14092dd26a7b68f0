package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A package that the app can accelerate (getAllSupportGames), kept in the table AllSupportGames.
 */
@Entity
data class AllSupportGames(
    @PrimaryKey
    val app_name: String,
)
