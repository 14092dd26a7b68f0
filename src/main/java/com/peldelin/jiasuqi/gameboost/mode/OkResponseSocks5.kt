/*
 * Non-null result code and message, plus a SOCKS5 username and password.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class OkResponseSocks5(
    val code: Int,
    val message: String,
    val username: String,
    val password: String
)
