/*
 * Holds one item: a title, a subtitle defaulting to empty, a nullable Int icon and a click action
 * that does nothing by default.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

data class AboutItemData(
    val title: String,
    val subTitle: String = "",
    val icon: Int? = null,
    val clickAction: () -> Unit = {}
)
