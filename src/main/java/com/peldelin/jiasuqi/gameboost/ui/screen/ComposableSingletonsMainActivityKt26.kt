/*
 * Supplies navigation destination content that renders FinishInstall for the integer "id" argument
 * of the back-stack entry.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt26 {

    val lambda_26: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            arg ->

        val id = arg.arguments?.getInt("id")?:0

        FinishInstall(id)

    }
}
