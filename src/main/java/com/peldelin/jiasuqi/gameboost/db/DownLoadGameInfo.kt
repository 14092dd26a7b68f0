package com.peldelin.jiasuqi.gameboost.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One game in the download list (table DownLoadGameInfo), keyed by id, the game's id. Sizes are in
 * bytes, downProgress in percent; downLoadState is the download's state code.
 */
@Entity
data class DownLoadGameInfo(
    @PrimaryKey
    var id: Int,
    var gameId: Int = 0,
    var gameName: String? = "",
    var gameIcon: String? = "",
    var url: String = "",
    var packageName: String = "",
    var version: Int = 0,
    var versionName: String = "",
    var downloadLocation: Int = 0,
    var currentSize: Long = 0L,
    var totalSize: Long = 0L,
    var downLoadState: Int = 0,
    var downProgress: Int = 0,
    var installCount: Int = 0,
) : Serializable
