package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object ComposableSingletonsMainActivityKt4 {
  val lambda_4: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    // The scope and the back-stack entry are never read, so this page gets no route arguments.
    myGiftPage()
  }
}
