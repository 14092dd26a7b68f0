/*
 * Shows the result page after a game install. It asks AkMainViewModel for the game's detail, which
 * arrives in the shared gameDetailStateData, then shows the icon and name and offers to open the
 * game by package name or go back. That shared state may still hold another game's detail, so both
 * the header and the open button first check that game_id equals id.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.ui.AppBar
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.launchAPK
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel

/**
 * Shown after the game of download id [id] has been installed: open the game, or go back to the
 * list.
 */
@Composable
fun FinishInstall(id: Int) {
    val navController = LocalNavController.current
    val mainViewModel = viewModel<AkMainViewModel>()
    // Keyed on id, the load runs again only when the page is shown for another game, not on every
    // recomposition.
    LaunchedEffect(id) {
        mainViewModel.getGameDetail(id)
    }
    // Null until a detail has been loaded.
    val game = gameDetailStateData.collectAsState().value?.game_info
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.mainBackground),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppBar("安装完成")
        // Until this id's detail arrives, icon and name are left out. For example, a stale detail
        // of game 12 is not drawn on the page for game 30.
        if (game != null && game.game_id == id) {
            AsyncImage(
                model = game.game_icon,
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 40.dp)
                    .size(80.dp)
            )
            Text(
                text = game.game_name,
                modifier = Modifier.padding(top = 12.dp),
                style = TextStyle(color = Colors.white, fontSize = 17.sp)
            )
        }
        // Shown in every case, so the page reports the finished install even before the detail
        // loads.
        Text(
            text = "安装完成",
            modifier = Modifier.padding(top = 12.dp),
            style = TextStyle(color = Colors.gray80F1F3FF, fontSize = 15.sp)
        )
        Column(
            modifier = Modifier.padding(top = 40.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Box(
                modifier = Modifier
                    .width(232.dp)
                    .height(48.dp)
                    .background(Colors.accBtnBg, RoundedCornerShape(50.dp))
                    .clickable {
                        // The same guard as the header: before the matching detail loads, the tap
                        // does nothing rather than opening the previous game's package.
                        game?.takeIf { it.game_id == id }?.let { launchAPK(it.game_package) }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "打开游戏", style = TextStyle(color = Colors.white, fontSize = 17.sp))
            }
            // popBackStack leaves for whatever page is below this one in the back stack.
            Box(
                modifier = Modifier
                    .width(232.dp)
                    .height(48.dp)
                    .background(Colors.black2c3c44, RoundedCornerShape(50.dp))
                    .clickable { navController.popBackStack() },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "返回", style = TextStyle(color = Colors.white, fontSize = 17.sp))
            }
        }
    }
}
