/*
 * Supplies a swipe row's foreground content, which is just AccGameListItem for the given server
 * item.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.peldelin.jiasuqi.gameboost.mode.ServerData

internal fun swipeItemContent(item: ServerData): @Composable RowScope.() -> Unit = {
    AccGameListItem(item)
}
