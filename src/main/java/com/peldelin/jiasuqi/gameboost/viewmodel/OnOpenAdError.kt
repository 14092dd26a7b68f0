/*
 * Ignores the error and falls back by invoking showGmAd.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

suspend fun onOpenAdError(
    e: Throwable,
    showGmAd: ()->Unit,
) {
    showGmAd.invoke()
}
