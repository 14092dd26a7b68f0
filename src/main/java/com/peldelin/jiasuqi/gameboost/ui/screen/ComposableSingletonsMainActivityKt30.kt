/*
 * Holds one composable lambda shaped as navigation-compose destination content; it ignores the
 * back-stack entry and renders AboutPage.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt30 {

    val lambda_30: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        AboutPage()

    }

}
