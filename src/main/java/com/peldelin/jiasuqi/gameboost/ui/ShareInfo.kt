/*
 * Holds a share URL, title and description; the first two default to empty, while desc defaults to
 * preset Chinese text.
 */
package com.peldelin.jiasuqi.gameboost.ui

data class ShareInfo(
    val share_url: String = "",
    val title: String = "",
    val desc: String = "每日14小时免费加速，手机/PC双端支持，提供稳定、低延迟的游戏网络体验，让你不再受掉线、丢包困扰，告别延迟与卡顿！"
)
