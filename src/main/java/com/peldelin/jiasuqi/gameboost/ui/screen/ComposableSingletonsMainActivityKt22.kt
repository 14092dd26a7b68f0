/*
 * Supplies navigation destination content that renders MoreListPage for the integer "id" argument
 * of the back-stack entry.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peldelin.jiasuqi.gameboost.ui.home.MoreListPage

object ComposableSingletonsMainActivityKt22 {

    val lambda_22: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        val id = it.arguments?.getInt("id")?:0

        MoreListPage(id)
    }

}
