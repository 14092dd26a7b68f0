/*
 * Holds one composable lambda shaped as navigation-compose destination content; it ignores the
 * back-stack entry and renders loginPage.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt2 {

    val lambda_2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        loginPage()
    }
}
