/*
 * Click handler that opens one game's detail screen, with a route built from its game_id.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.mode.ServerData

class HotGameDetailNavigator(
    private val navController: NavHostController,
    private val item: ServerData
) : () -> Unit {
    override fun invoke(): Unit {
        // The single-top options stop a repeated tap from stacking a second copy when that route
        // is already on top.
        navController.navigate(
            route = "gameDetail/${item.game_id}",
            builder = SingleTopNavOptions
        )
    }
}
