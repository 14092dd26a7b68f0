package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt21 {

    /**
     * Ignores the back-stack entry and shows CodeExchangePage with no arguments.
     */
    val lambda_21: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        CodeExchangePage()

    }

}
