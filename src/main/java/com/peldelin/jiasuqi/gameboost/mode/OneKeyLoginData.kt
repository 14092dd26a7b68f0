package com.peldelin.jiasuqi.gameboost.mode

/**
 * The operator token of a one-key login, checked by the server.
 */
data class OneKeyLoginData(
    val token: String,
    val type: String = "android_sy_login",
)
