/*
 * Suspends while it switches to the main dispatcher, then loads the URL into the WebView, because
 * WebView calls must run on the UI thread.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun picCheckLoad(view: WebView, url: String) {
    withContext(Dispatchers.Main) {
        view.loadUrl(url)
    }
}
