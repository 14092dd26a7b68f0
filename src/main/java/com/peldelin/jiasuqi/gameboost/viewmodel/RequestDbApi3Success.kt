/*
 * Turns a socks response into credentials by passing username and password through reverseString,
 * then calls onSuccess in the given scope.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.OkResponseSocks5
import com.peldelin.jiasuqi.gameboost.util.reverseString
import kotlinx.coroutines.CoroutineScope

class RequestDbApi3Success(
    private val onSuccess: suspend CoroutineScope.(String, String) -> Unit
) : suspend (CoroutineScope, OkResponseSocks5?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, socks: OkResponseSocks5?) {
        // A null socks or a null field becomes the text "null" here and still reaches onSuccess.
        val username = socks?.username.toString().reverseString()
        val password = socks?.password.toString().reverseString()
        onSuccess(scope, username, password)
    }
}
