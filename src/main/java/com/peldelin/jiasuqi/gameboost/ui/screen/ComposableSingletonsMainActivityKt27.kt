/*
 * Supplies navigation destination content that reads the "type" and "title" arguments and opens
 * HelperCenterDetailPage with the type shifted up by one.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt27 {

    val lambda_27: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        val type = it.arguments?.getInt("type")?:0

        val title = it.arguments?.getString("title")?:""

        HelperCenterDetailPage(title, type+1)

    }
}
