/*
 * Turns a response object that has already arrived into a YResult. There is one method for each
 * response shape: the generic code/msg envelope, the SOCKS5 envelope, the Baidu access-token reply
 * and the Baidu OCR envelope. Each method checks its own success field and wraps either the
 * payload or the whole response in Success. Otherwise it builds an Error whose IOException carries
 * the server's message. Any exception thrown while the response is inspected is logged and
 * returned as an Error, so callers get a result instead of a throw.
 */
package com.quatator.transballlibrary.base

import android.text.TextUtils
import com.quatator.sockslibrary.base.OkResponse
import com.quatator.sockslibrary.base.OkResponseSocks5
import com.quatator.transballlibrary.net.OkResponseBaiDuOcr
import com.quatator.transballlibrary.net.ResponseBaiduAccessToken
import com.quatator.transballlibrary.utils.Utils
import java.io.IOException
import kotlinx.coroutines.coroutineScope

open class BaseRepository {
    /**
     * 执行一个网络请求
     */
    suspend fun <T : Any> safeApiCall(response:OkResponse<T>, errorMessage:String = "网络请求错误"): YResult<T> {
        return try {
            coroutineScope {
                // Both 0 and 200 count as success, and every other code is an error.
                when (response.code) {
                    0 -> {
                        //成功
                        YResult.Success(response.data)
                    }
                    200 -> {
                        //成功
                        if (response.data == null){
                            // With no data, the msg text is wrapped instead, and a null msg
                            // becomes the string "null" through the template.
                            YResult.Success("${response.msg}") as YResult<T>
                        }else{
                            YResult.Success(response.data)
                        }
                    }
                    else -> {
                        // The info field is used only when msg is empty and info is not; for
                        // example, msg "" with info "expired" gives IOException("expired").
                        if (TextUtils.isEmpty(response.msg) && !TextUtils.isEmpty(response.info)){
                            YResult.Error(IOException(response.info))
                        }else{
                            YResult.Error(IOException(response.msg))
                        }

                    }
                }
            }
        } catch (e: Exception) {
            Utils.logD(e.toString())
            Utils.logD("网络请求错误 ：" + errorMessage)
            // The error carries errorMessage, with the caught exception kept as its cause.
            YResult.Error(IOException(errorMessage, e))
        }
    }
    /**
     * 执行一个网络请求
     */
    suspend fun safeApiCallSocks5(response:OkResponseSocks5, errorMessage:String = "网络请求错误"): YResult<OkResponseSocks5> {
        return try {
            coroutineScope {
                // Unlike safeApiCall, only 0 succeeds here, and the whole response is returned
                // rather than a data field.
                when (response.code) {
                    0 -> {
                        //成功
                        YResult.Success(response)
                    }
                    else -> {
                        YResult.Error(IOException(response.message))
                    }
                }
            }
        } catch (e: Exception) {
            Utils.logD(e.toString())
            Utils.logD("网络请求错误 ：" + errorMessage)
            YResult.Error(IOException(errorMessage, e))
        }
    }
    /**
     * 执行一个网络请求
     */
    suspend fun safeApiCallBaidu(response: ResponseBaiduAccessToken, errorMessage:String = "网络请求错误"): YResult<ResponseBaiduAccessToken> {
        return try {
            coroutineScope {
                // A null or empty access_token is a failure with the fixed text "error", and any
                // other value returns the whole response.
                when (response.access_token) {
                    null -> {
                        YResult.Error(IOException("error"))
                    }
                    ""-> {
                        YResult.Error(IOException("error"))
                    }
                    else -> {
                        //成功
                        YResult.Success(response)
                    }
                }
            }
        } catch (e: Exception) {
            Utils.logD(e.toString())
            Utils.logD("网络请求错误 ：" + errorMessage)
            YResult.Error(IOException(errorMessage, e))
        }
    }

    /**
     * 执行一个网络请求
     */
    suspend fun <T : Any> safeApiCallBaiduOCR(response: OkResponseBaiDuOcr<T>, errorMessage:String = "网络请求错误"): YResult<T> {
        return try {
            coroutineScope {
                // Only error_code 0 is success, and then the data field is returned rather than
                // the envelope.
                when (response.error_code) {
                    0 -> {
                        //成功
                        YResult.Success(response.data)
                    }
                    else -> {
                        YResult.Error(IOException(response.error_msg))
                    }
                }
            }
        } catch (e: Exception) {
            Utils.logD(e.toString())
            Utils.logD("网络请求错误 ：" + errorMessage)
            YResult.Error(IOException(errorMessage, e))
        }
    }

}
