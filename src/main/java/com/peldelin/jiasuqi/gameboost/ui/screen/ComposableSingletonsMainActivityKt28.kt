/*
 * Supplies navigation destination content for WebViewPage; it reads the "url" and "showShare"
 * arguments, logs both and turns showShare into two boolean flags.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.peldelin.jiasuqi.gameboost.util.logD

object ComposableSingletonsMainActivityKt28 {

    val lambda_28: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
            arg ->

        val url = arg.arguments?.getString("url") ?: ""

        val type = arg.arguments?.getInt("showShare") ?: 0
        logD("shareType : $type")

        logD("url :$url")

        WebViewPage(url, type == 1, type!=5)

    }

}
