/*
 * Deletes the stored record of the game currently being accelerated if one is found, then stops
 * the VPN service whether or not a record existed.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.util.gameAccListDao
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

suspend fun stopAccelerate() {
    gameAccListDao()?.getGameById(accGameId.value)?.let {
        gameAccListDao()?.delete(it)
    }

    stopVpnService()
}
