/*
 * Wraps the settings view as the content of a composable lazy-list item and passes the navigation
 * controller through. The item scope argument is unused.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class SettingItemContent(private val navController: NavController) :
    @Composable
    (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        SettingView(navController = navController)
    }
}
