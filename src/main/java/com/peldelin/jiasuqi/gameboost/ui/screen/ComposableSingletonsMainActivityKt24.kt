/*
 * Supplies navigation destination content that renders GameDetail for the integer "id" argument of
 * the back-stack entry.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsMainActivityKt24 {

    val lambda_24: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        val id = it.arguments?.getInt("id")?:0

        GameDetail(id)

    }

}
