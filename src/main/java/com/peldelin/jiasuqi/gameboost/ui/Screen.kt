/*
 * Collects fixed string keys in one object so that callers compare and pass the same spellings
 * instead of retyping literals.
 */
package com.peldelin.jiasuqi.gameboost.ui

/**
 * Every entry is a const val, so callers compile the value in directly, and changing a string here
 * takes effect only in code that is recompiled.
 */
object Screen {
    const val login = "login"
    const val main = "main"
    const val launch = "launch"
    const val msgDetailPage = "msgDetailPage"
    const val accelerate = "accelerate"
    const val webView = "webView"
    const val webViewNoBack = "webViewNoBack"
    const val msgCenter = "msgCenter"
    const val setting = "setting"
    const val accountDestory = "accountDestory"
    const val pubgPage = "pubgPage"
    const val AcceleratingPage = "AcceleratingPage"
    const val MyYuyuePage = "MyYuyuePage"
    const val gameDetail = "gameDetail"
    const val helpCenter = "helpCenter"
    /**
     * The stored value ends in s while the constant name does not, so anything matching the raw
     * string must use helpCenterDetails.
     */
    const val helpCenterDetail = "helpCenterDetails"
    const val about = "about"
    const val charge = "charge"
    const val chargeHistory = "chargeHis"
    const val useHistory = "useHistory"
    const val codeExchange = "codeExchange"
    const val downLoadList = "downLoadList"
    const val search = "search"
    const val activityCenter = "activityCenter"
    const val userPubgGiftPage = "userPubgGiftPage"
    const val pubgCharge = "pubgCharge"
    /**
     * The value differs from the constant name in case and suffix.
     */
    const val feedBack = "FeedBackPage"
    const val duckConfig = "duckConfig"
    const val duckPlayWay = "duckPlayWay"
    const val setAutoStopTime = "setAutoStopTime"
    const val finishInstall = "finishInstall"
    const val transBallInfo = "transBallInfo"
    const val applyGameList = "applyGamelist"
    const val applyTransList = "applyTransList"
    const val moreList = "morelist"
    /**
     * Unlike the other entries, this is a scheme-and-host URI rather than a single word.
     */
    const val DeeplinkUrl = "quatator://ak"
}
