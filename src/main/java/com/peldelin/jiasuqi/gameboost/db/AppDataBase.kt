/*
 * Opens one Room database, ak_database, for the process and hands out its DAOs. getInstance builds
 * it on first use from the application context, so no Activity is kept alive by it.
 */
package com.peldelin.jiasuqi.gameboost.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.peldelin.jiasuqi.gameboost.db.converters.GameVersionConverters
import com.peldelin.jiasuqi.gameboost.db.converters.ServerConverters
import com.peldelin.jiasuqi.gameboost.db.converters.ToolDataConverters
import com.peldelin.jiasuqi.gameboost.mode.ServerData

/**
 * The app's database. The DAOs are called on the caller's thread, so main-thread queries are
 * allowed. GameAccListDao is served by the hand-written GameAccListDao_Impl.
 */
@Database(
    entities = [ServerData::class, DownLoadGameInfo::class, AllSupportGames::class, SearchHistory::class],
    version = 1,
    exportSchema = false
)
/**
 * Registered here, the converters apply to every entity and DAO of this database.
 */
@TypeConverters(ServerConverters::class, ToolDataConverters::class, GameVersionConverters::class)
abstract class AppDataBase : RoomDatabase() {

    abstract fun searchHistoryDao(): SearchHistoryDao

    abstract fun supportGamesDao(): AllSupportGamesDao

    abstract fun downGameInfoDao(): DownLoadGameInfoDao

    /**
     * Built once per database object, on the first call.
     */
    private val gameAccListDao: GameAccListDao by lazy { GameAccListDao_Impl(this) }

    fun gameAccListDao(): GameAccListDao = gameAccListDao

    companion object {
        private const val DB_NAME = "ak_database"

        @Volatile
        private var instance: AppDataBase? = null

        fun getInstance(context: Context): AppDataBase {
            // Double-checked locking: the volatile read skips the lock once built, and the second
            // check stops two threads from each building a database.
            return instance ?: synchronized(this) {
                // Without a migration, a version change drops and recreates every table, losing
                // stored rows.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
        }
    }
}
