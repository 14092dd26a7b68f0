package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

/**
 * Suspending entry point around stopVpnService for callers inside coroutines.
 */
suspend fun stopVpn() {
    stopVpnService()
}
