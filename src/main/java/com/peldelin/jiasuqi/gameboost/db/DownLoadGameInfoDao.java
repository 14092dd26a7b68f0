/*
 * Room access to the download list: blocking reads for one-off checks, Flows that emit again when
 * the table changes, and writes matched by id.
 */
package com.peldelin.jiasuqi.gameboost.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * The download list. Written in Java so that Kotlin callers may read getAll() as the property all.
 */
@Dao
public interface DownLoadGameInfoDao {
    @Query("SELECT * FROM DownLoadGameInfo")
    List<DownLoadGameInfo> getAll();

    @Query("SELECT * FROM DownLoadGameInfo")
    Flow<List<DownLoadGameInfo>> getAllFlow();

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM DownLoadGameInfo WHERE id = :id")
    DownLoadGameInfo getGameById(int id);

    @Query("SELECT * FROM DownLoadGameInfo WHERE id = :id")
    Flow<DownLoadGameInfo> getGameFlowById(String id);

    /**
     * Replace means an existing id is overwritten, so insert also works as save.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownLoadGameInfo info);

    /**
     * Rows are matched by primary key; an absent id changes nothing.
     */
    @Update
    void update(DownLoadGameInfo info);

    @Delete
    void delete(DownLoadGameInfo info);
}
