/*
 * Heartbeat response holding the current user info and the server's time string.
 */
package com.peldelin.jiasuqi.gameboost.mode

import androidx.annotation.Keep

@Keep
data class HeartBeatResult(
    val user_info: LoginResultData.UserInfo?,
    val now_time: String?
)
