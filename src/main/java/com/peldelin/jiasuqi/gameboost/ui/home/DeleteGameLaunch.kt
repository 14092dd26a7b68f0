/*
 * Runs as a launchable suspend block that looks up the accelerated-game row by the item's game_id,
 * sets its isDelete flag to 1 and writes it back through the DAO.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import kotlinx.coroutines.CoroutineScope

// Marks the game as deleted in the accelerated games list
internal class DeleteGameLaunch(private val item: ServerData) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val gameAccDao = gameAccListDao()
        val gameAccListEntity = gameAccDao?.getGameById(item.game_id)
        // If the DAO is null or no row matches game_id, nothing is written.
        if (gameAccListEntity != null) {
            gameAccListEntity.isDelete = 1
            // The DAO is fetched again for the update, and a null result skips the write.
            val gameAccDao1 = gameAccListDao()
            gameAccDao1?.update(gameAccListEntity)
        }
    }
}
