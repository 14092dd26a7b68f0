/*
 * Loads a URL into a WebView on the main dispatcher, because WebView calls must run on the UI
 * thread.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun destoryPicCheckLoad(view: WebView, url: String) {
    withContext(Dispatchers.Main) {
        view.loadUrl(url)
    }
}
