package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One searched keyword; time orders the history, newest first.
 */
@Entity
data class SearchHistory(
    @PrimaryKey
    val keyWord: String,
    val time: Long = System.currentTimeMillis(),
)
