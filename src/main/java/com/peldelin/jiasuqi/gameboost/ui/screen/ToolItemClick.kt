/*
 * Wraps a tool click as a no-argument callback. When called, it takes the tool at the captured
 * index and passes it, with the navigation controller and current game, to gameToolItemClickV2.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.util.gameToolItemClickV2

class ToolItemClick(
    private val toolData: List<ToolDataV2>,
    private val index: Int,
    private val navController: NavHostController,
    private val gameData: ServerData?
) : () -> Unit {
    override fun invoke() {
        clickTool()
    }

    private fun clickTool() {
        val item = toolData[index]
        gameToolItemClickV2(item, navController, gameData)
    }
}
