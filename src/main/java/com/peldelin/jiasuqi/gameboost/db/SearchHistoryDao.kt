/*
 * Keeps searched keywords; searching a word again replaces its row with a fresh time.
 */
package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    /**
     * Emits at most limit rows, newest first, and again after each change.
     */
    @Query("SELECT * FROM SearchHistory ORDER BY time DESC LIMIT :limit")
    fun getAllFlow(limit: Int): Flow<List<SearchHistory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: SearchHistory)

    @Query("DELETE FROM SearchHistory")
    fun deleteAll()
}
