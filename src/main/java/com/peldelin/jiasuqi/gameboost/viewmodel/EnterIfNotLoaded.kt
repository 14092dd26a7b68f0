/*
 * Calls enter only while the splash's hasLoadGMADAd flag is false, else does nothing.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.ad.splash.GMAdSplash

suspend fun enterIfNotLoaded(splash: GMAdSplash, enter: ()->Unit) {
    if (!splash.hasLoadGMADAd) {
        enter()
    }
}
