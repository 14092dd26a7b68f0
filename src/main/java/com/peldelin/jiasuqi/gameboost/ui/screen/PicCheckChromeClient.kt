/*
 * A public WebChromeClient with no overrides, so all callbacks keep their default behaviour.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import android.webkit.WebChromeClient

class PicCheckChromeClient() : WebChromeClient() {
}
