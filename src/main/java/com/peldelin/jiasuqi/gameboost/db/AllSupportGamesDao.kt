/*
 * Reads the whole supported-game table and stores server lists in it; an existing id replaces its
 * row.
 */
package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AllSupportGamesDao {
    @Query("SELECT * FROM AllSupportGames")
    fun getAll(): List<AllSupportGames>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(games: List<AllSupportGames>)
}
