/*
 * Turns a SOCKS5 response into a reversed username and password and hands them, with scope, to the
 * suspending onSuccess callback.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.OkResponseSocks5
import com.peldelin.jiasuqi.gameboost.util.reverseString

import kotlinx.coroutines.CoroutineScope

suspend fun db2SuccessHandler(
    scope: CoroutineScope,
    socks5: OkResponseSocks5?,
    onSuccess: suspend (CoroutineScope, String, String) -> Unit
) {
    val rep = socks5
    // credentials arrive reversed; a missing response still yields the reversed "null" text
    val repSocks5 = rep.run {
        val decryptedUsername = this?.username.toString().reverseString()
        val decryptedPassword = this?.password.toString().reverseString()
        Pair(decryptedUsername, decryptedPassword)
    }
    // Order matters: onSuccess receives the scope, then the username, then the password.
    val (decryptusername, decryptpassword) = repSocks5
    onSuccess(scope, decryptusername, decryptpassword)
}
