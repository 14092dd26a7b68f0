/*
 * Response carrying a status code, a message, and a username and password pair.
 */
package com.quatator.sockslibrary.base

import androidx.annotation.Keep

@Keep
data class OkResponseSocks5(
    val code: Int,
    val message: String,
    val username: String,
    val password: String
)
