/*
 * Supplies navigation destination content that passes the back-stack entry's "content" string
 * argument to DuckPlayWayPage.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt20 {

    val lambda_20: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        val content = it.arguments?.getString("content")?:""

        DuckPlayWayPage(content)

    }

}
