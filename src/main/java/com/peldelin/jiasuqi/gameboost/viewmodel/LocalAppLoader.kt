/*
 * Suspending wrapper that only calls getLocalApps.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

suspend fun getLocalAppAsync() {
    getLocalApps()
}
