/*
 * Holds one composable lambda shaped as navigation-compose destination content; it ignores the
 * back-stack entry and renders DuckConfigPage.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt19 {

    val lambda_19: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        DuckConfigPage()

    }

}
