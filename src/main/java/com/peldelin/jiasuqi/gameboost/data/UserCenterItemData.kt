package com.peldelin.jiasuqi.gameboost.data

import androidx.annotation.DrawableRes

/**
 * One row of the user-center list: navigates to route, or runs clickAction when route is empty.
 */
data class UserCenterItemData(
    val name: String,
    @DrawableRes val icon: Int,
    val route: String = "",
    val needLogin: Boolean = false,
    val hasRed: Boolean = false,
    val clickAction: () -> Unit = {},
)
