/*
 * Shared navigation-options lambda that turns on single-top launching for any navigate call it is
 * passed to.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.navigation.NavOptionsBuilder

object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder){
        navigate.launchSingleTop = true
    }
}
