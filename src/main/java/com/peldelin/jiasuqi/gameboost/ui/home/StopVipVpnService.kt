/*
 * Suspends while delegating straight to stopVpnService from the viewmodel package, adding no logic
 * of its own.
 */
package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService

/**
 * VIP中停止VPN服务
 * */
suspend fun stopVipVpnService() {
    stopVpnService()
}
