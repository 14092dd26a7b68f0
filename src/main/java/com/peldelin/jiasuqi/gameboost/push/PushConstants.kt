/*
 * Holds the Umeng app key and message secret that PushHelper passes to the SDK, plus per-vendor
 * push credentials.
 */
package com.peldelin.jiasuqi.gameboost.push

object PushConstants {
    const val APP_KEY = "YOUR_UMENG_APP_KEY"
    const val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
    val CHANNEL = "office"
    //小米参数
    const val MI_ID = "YOUR_MI_APP_ID"
    const val MI_KEY = "YOUR_MI_APP_KEY"
    //OPPO参数
    const val OPPO_KEY = "YOUR_OPPO_APP_KEY"
    const val OPPO_SECRET = "YOUR_OPPO_APP_SECRET"
}
