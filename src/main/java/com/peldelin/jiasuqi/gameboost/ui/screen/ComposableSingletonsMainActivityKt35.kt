package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object ComposableSingletonsMainActivityKt35 {
  val lambda_35: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    // The scope and the back-stack entry are never read, so this page gets no route arguments.
    AccelerateView()
  }
}
