/*
 * Stamps lastAcTime with the current epoch milliseconds, then updates the record; a null game or a
 * null DAO skips the update.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao

fun saveGameAccessTime(gameData: ServerData?) {
    gameData?.apply {
        lastAcTime = System.currentTimeMillis()
    }
    gameData?.let {
        gameAccListDao()?.update(it)
    }
}
