/*
 * Generic response envelope: a status code, message text, a typed data payload and an info string.
 */
package com.quatator.sockslibrary.base

import androidx.annotation.Keep

@Keep
data class OkResponse<T>(
    val code: Int,
    val msg: String,
    val data: T,
    val info: String
)
