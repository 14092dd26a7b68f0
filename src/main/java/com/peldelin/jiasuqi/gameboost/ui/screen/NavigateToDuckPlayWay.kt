package com.peldelin.jiasuqi.gameboost.ui.screen

import android.net.Uri
import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData

private class NavigateToDuckPlayWay(
  private val navController: NavHostController,
  private val data: DuckConfigData
) : () -> Unit {
    override fun invoke() {
        // it_explain is encoded before it goes into the route, so its text stays one path segment.
        navController.navigate(route = "duckPlayWay/${Uri.encode(data.it_explain)}")
    }
}
