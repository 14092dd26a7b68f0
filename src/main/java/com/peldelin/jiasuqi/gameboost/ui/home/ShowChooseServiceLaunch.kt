/*
 * Wraps showChooseService for one server item as a suspend block that can be passed to launch.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import kotlinx.coroutines.CoroutineScope

internal class ShowChooseServiceLaunch(private val item: ServerData) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        showChooseService((item))
    }
}
