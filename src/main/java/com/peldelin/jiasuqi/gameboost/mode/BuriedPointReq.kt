package com.peldelin.jiasuqi.gameboost.mode

/**
 * One analytics event: what happened (context), on which device and app (p), and its type.
 */
data class BuriedPointReq(
    val context: Context,
    val p: Public,
    val type: String,
) {
    data class Context(
        val action: String,
        val ex1: String,
        val ex2: String,
        val ex3: String,
    )

    data class Public(
        val versionName: String,
        val deviceBrand: String,
        val channel: String,
        val android_id: String,
        val systemModel: String,
        val os: String,
        val systemVersion: String,
        val userId: String,
    )
}
