package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.navigation.NavHostController
import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData

private class NavigateToDuckPlayWay(
  private val navController: NavHostController,
  private val data: DuckConfigData
) : () -> Unit {
    override fun invoke() {
        // it_explain goes into the route unencoded, so its text becomes part of the path.
        navController.navigate(route = "duckPlayWay/${data.it_explain}")
    }
}
