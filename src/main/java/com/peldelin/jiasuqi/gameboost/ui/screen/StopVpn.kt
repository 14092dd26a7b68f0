/*
 * Suspending wrapper that only delegates to stopVpnService from the viewmodel package.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

suspend fun stopVpn(): Unit {
    stopVpnService()
}
