package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

internal object ComposableSingletonsMainActivityKt7 : Function4<AnimatedContentScope, NavBackStackEntry, Composer?, Int, Unit> {
  override fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    composer: Composer?,
    changed: Int,
  ) {
    // Passes 0 as the changed mask. Scope, entry and changed are never read, so this page gets no
    // route arguments.
    MsgPage(composer, 0)
  }
}
