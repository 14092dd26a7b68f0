/*
 * Picks a callback by the password in the socks response. A null response, or a null or empty
 * password, calls onFailed with an empty message. Otherwise both fields go through reverseString
 * and reach onSuccess in the given scope.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.OkResponseSocks5
import com.peldelin.jiasuqi.gameboost.util.reverseString
import kotlinx.coroutines.CoroutineScope

class RequestDbApiBackSuccess(
    /** socks5 可用时调用：(scope, username, password) */
    private val onSuccess: suspend CoroutineScope.(username: String, password: String) -> Unit,
    /** socks5 不可用或错误时调用：(msg) */
    private val onFailed: (String) -> Unit
) : suspend (CoroutineScope, OkResponseSocks5?) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
        socks: OkResponseSocks5?
    ) {
        if (socks?.password.isNullOrEmpty()) {
            onFailed("")
        } else {
            // The username is not checked, so a null one reaches onSuccess as "null" passed
            // through reverseString.
            val username = socks?.username.toString().reverseString()
            val password = socks?.password.toString().reverseString()
            onSuccess(scope, username, password)
        }
    }
}
