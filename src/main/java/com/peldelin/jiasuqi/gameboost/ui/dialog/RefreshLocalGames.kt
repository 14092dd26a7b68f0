/*
 * Lets dialog code refresh the local games list by delegating to updateLocalGames.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import com.peldelin.jiasuqi.gameboost.viewmodel.updateLocalGames

internal suspend fun refreshLocalGames() {
    updateLocalGames()
}
