/*
 * Waits 5000 ms, then on the main thread passes sp and enter to enterIfNotLoaded; cancelling
 * during the delay skips both.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.ad.splash.GMAdSplash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** 在 VM 作用域内：延迟展示开屏（主线程） */
suspend fun showSplashAfterDelay(sp: GMAdSplash, enter: () -> Unit) {
    delay(5000)
    withContext(Dispatchers.Main) {
        enterIfNotLoaded(sp, enter)
    }
}
