package com.peldelin.jiasuqi.gameboost.twitch

import com.peldelin.jiasuqi.gameboost.util.Preference2

var device_id by Preference2("device_id", "")
var twitchToken by Preference2("twitchToken", "")
var twitchCookiePersistent by Preference2("twitchCookiePersistent", "")
/**
 * Held only in memory; the set drops duplicate cookie strings.
 */
var cookiesList = mutableSetOf<String>()

/**
 * Set while a Twitch drops watch runs, so that stopping acceleration warns that the drops stop too.
 */
var showTwitchStopTips = false

@JvmName("setShowTwitchStopTipsValue")
fun setShowTwitchStopTips(show: Boolean) {
    showTwitchStopTips = show
}
