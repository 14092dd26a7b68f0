/*
 * Stores the games the user has accelerated; lists come newest lastAcTime first.
 */
package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The accelerated games (table ServerData). Its implementation is GameAccListDao_Impl.
 */
@Dao
interface GameAccListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(game: ServerData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertList(game: List<ServerData>)

    @Delete
    fun delete(vararg game: ServerData)

    /**
     * Returns the count of rows changed, 0 when the row is absent.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(item: ServerData): Int

    /**
     * Rows with isDelete set are left out of this flow.
     */
    @Query("SELECT * FROM ServerData WHERE isDelete = 0 ORDER by lastAcTime desc")
    fun getAllFlow(): Flow<List<ServerData>>

    /**
     * Room emits again on any write to the table, so equal consecutive lists are dropped here.
     */
    fun getAllDistinctUntilChanged() = getAll().distinctUntilChanged()

    @Query("SELECT * FROM ServerData WHERE isDelete = 0 ORDER by lastAcTime desc")
    fun getAll(): Flow<List<ServerData>>

    /**
     * Unlike the flows, this blocking read also returns rows with isDelete set.
     */
    @Query("SELECT * FROM ServerData ORDER by lastAcTime desc")
    fun getAllList(): List<ServerData>

    /**
     * Matches game_id; returns null when no row has it.
     */
    @Query("SELECT * FROM ServerData WHERE game_id = :id")
    fun getGameById(id: Int): ServerData?
}
