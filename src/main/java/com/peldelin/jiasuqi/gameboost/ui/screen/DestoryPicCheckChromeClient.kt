/*
 * An internal WebChromeClient that overrides nothing, so every callback keeps its default
 * behaviour.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.webkit.WebChromeClient

internal class DestoryPicCheckChromeClient : WebChromeClient() {
}
