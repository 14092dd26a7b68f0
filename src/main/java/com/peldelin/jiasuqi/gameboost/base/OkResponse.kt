package com.peldelin.jiasuqi.gameboost.base

import androidx.annotation.Keep

/**
 * The common reply of the app's server: code 0 or 200 is success, data may be absent.
 */
@Keep
data class OkResponse<out T : Any>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
    val info: String? = null
)
