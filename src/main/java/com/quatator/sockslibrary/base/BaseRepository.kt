/*
 * Turns an OkResponseSocks5 that has already been received into a YResult.
 */
package com.quatator.sockslibrary.base

import java.io.IOException
import kotlinx.coroutines.coroutineScope

open class BaseRepository {
    /**
     * 执行一个网络请求: code 0 is success, any other code fails with message.
     */
    suspend fun safeApiCallSocks5(response: OkResponseSocks5, errorMessage: String = "网络请求错误"): YResult<OkResponseSocks5> {
        // With code 0, the result is a Success that carries the response. With any other code, it
        // is an Error whose IOException holds response.message.
        return try {
            coroutineScope {
                when (response.code) {
                    0 -> YResult.Success<OkResponseSocks5>().apply { data = response }
                    else -> YResult.Error().apply { exception = IOException(response.message) }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while the result is built becomes an Error that wraps it, under
            // errorMessage.
            YResult.Error().apply { exception = IOException(errorMessage, e) }
        }
    }
}
