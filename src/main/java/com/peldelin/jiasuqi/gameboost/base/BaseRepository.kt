/*
 * Converts server responses into AkResult values by mapping each status code to success or error,
 * and triggers app-wide side effects on the way. The first safeApiCall runs a main request lambda
 * and falls back to a backup request through backSafeApiCall when the call or its handling throws.
 * The second overload starts from a response already fetched. backSafeApiCall is the last stage:
 * it maps codes the same way, but on an exception it returns an Error carrying errorMessage
 * instead of retrying. The Socks5 and upload variants accept only success codes, return the whole
 * response object, and skip the dialog, heartbeat and logout handling.
 */
package com.peldelin.jiasuqi.gameboost.base

import android.text.TextUtils
import com.peldelin.jiasuqi.gameboost.mode.OkResponseSocks5
import com.peldelin.jiasuqi.gameboost.mode.OkResponseUpload
import com.peldelin.jiasuqi.gameboost.ui.dialog.FreeTimeDialog
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.logout
import com.peldelin.jiasuqi.gameboost.util.toast
import com.peldelin.jiasuqi.gameboost.viewmodel.refreshHeartBeat
import com.peldelin.jiasuqi.gameboost.viewmodel.stopVpnService
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/*
    请求 repository 基类,用于处理请求网络结果
 */
open class BaseRepository {

    /**
     * @desc: 调用api并处理结果,备用服务器
     *  第一个参数是请求主服务器，第二个参数是请求备用服务器
     */
    suspend fun <T : Any> safeApiCall(
        request: suspend () -> OkResponse<T> = { OkResponse() },
        backRequest: suspend () -> OkResponse<T> = { OkResponse() },
    ): AkResult<T> {
        // Assigned only inside the try; if request() throws, the catch returns, so response is
        // definitely set once execution passes the try.
        var response: OkResponse<T>
        try {
            //首先请求主服务器，主服务器失败再请求备用服务器
            response = request()
        } catch (e: Exception) {
            // The backup request runs only when the main call itself threw; its result goes
            // through the same code mapping in backSafeApiCall.
            return try {
                backSafeApiCall(backRequest())
            } catch (ex: Exception) {
                // Reached only when the backup request also throws; only the backup's exception is
                // kept as the cause, and the main call's exception is discarded.
                AkResult.Error(IOException("网络请求错误", ex))
            }
        }
        // Any exception raised while mapping the main response, including from the side-effect
        // calls, makes the catch run the backup request; that call is outside any try here, so a
        // throwing backRequest propagates to the caller.
        return try {
            //如果后台请求成功，进行处理请求结果
            coroutineScope {
                // Codes 0 and 200 are both treated as success.
                when (response.code) {
                    // When data is null, the message text becomes the success value; the cast to T
                    // is unchecked, so the value stays a String whatever T is.
                    0 -> {
                        //请求成功
                        return@coroutineScope if (response.data == null) AkResult.Success(response.msg.toString() as T)
                        else AkResult.Success(response.data)
                    }

                    200 -> {
                        //请求成功
                        return@coroutineScope if (response.data == null) AkResult.Success(response.msg.toString() as T)
                        else AkResult.Success(response.data)
                    }

                    // Codes 1001 and 1003 are handled identically: show the free-time dialog,
                    // refresh the heartbeat, and return an Error with the server message.
                    1001 -> {
                        FreeTimeDialog.showFreeTimeDialog()
                        refreshHeartBeat()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    1003 -> {
                        FreeTimeDialog.showFreeTimeDialog()
                        refreshHeartBeat()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    // 403 means the session is no longer valid: the user is warned, logged out,
                    // and the VPN service is stopped before the error is returned.
                    403 -> {
                        // The toast is switched to the main thread because Android UI calls need
                        // it; logout and stopVpnService then run back on the caller's dispatcher.
                        withContext(Dispatchers.Main) {
                            "用户在其他地方登录或登录过期".toast(true)
                        }
                        logout()
                        stopVpnService()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    else -> {

                        //请求服务器出错
                        return@coroutineScope if (TextUtils.isEmpty(response.msg) && !TextUtils.isEmpty(response.info))//data err
                            // info replaces msg only when msg is empty and info is not; for
                            // example, msg "" with info "x" gives Error("x"), while msg "" with
                            // info "" gives an Error with the empty msg.
                            AkResult.Error(IOException(response.info))
                        else AkResult.Error(IOException(response.msg))
                    }
                }
            }
        } catch (e: Exception) {
            //处理主服务器结果发生异常，请求备用服务器
            return backSafeApiCall(backRequest())
        }
    }

    /**
     * @desc: 调用api并处理结果,备用服务器
     *  参数是请求服务器的结果
     */
    suspend fun <T : Any> safeApiCall(
        response: OkResponse<T>,
        backRequest: suspend () -> OkResponse<T> = { response },
    ): AkResult<T> {
        // Same mapping as the first overload, but for a response that was already fetched; by
        // default backRequest returns that same response, so a failure here reprocesses it once in
        // backSafeApiCall and can repeat its side effects.
        return try {
            //如果后台请求成功，进行处理请求结果
            coroutineScope {
                when (response.code) {
                    0 -> {
                        //请求成功
                        return@coroutineScope if (response.data == null) AkResult.Success(response.msg.toString() as T)
                        else AkResult.Success(response.data)
                    }

                    200 -> {
                        //请求成功
                        return@coroutineScope if (response.data == null) AkResult.Success(response.msg.toString() as T)
                        else AkResult.Success(response.data)
                    }

                    1001 -> {
                        FreeTimeDialog.showFreeTimeDialog()
                        refreshHeartBeat()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    1003 -> {
                        FreeTimeDialog.showFreeTimeDialog()
                        refreshHeartBeat()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    403 -> {
                        withContext(Dispatchers.Main) {
                            "用户在其他地方登录或登录过期".toast(true)
                        }
                        logout()
                        stopVpnService()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    else -> {

                        //请求服务器出错
                        return@coroutineScope if (TextUtils.isEmpty(response.msg) && !TextUtils.isEmpty(response.info))//data err
                            AkResult.Error(IOException(response.info))
                        else AkResult.Error(IOException(response.msg))
                    }
                }
            }
        } catch (e: Exception) {
            //处理主服务器结果发生异常，请求备用服务器
            backSafeApiCall(backRequest())
        }
    }

    /**
     * @desc:  调用api并处理结果,备用服务器
     * @params: response: 接口请求结果
     *          errorMessage: 处理结果出错时返回的消息
     */
    suspend fun <T : Any> backSafeApiCall(
        response: OkResponse<T>, errorMessage: String = "网络请求错误"
    ): AkResult<T> {
        // End of the fallback chain: the mapping matches safeApiCall, but an exception is turned
        // into an Error wrapping errorMessage with the exception as its cause, and no further
        // request is made.
        return try {
            //如果后台请求成功，进行处理请求结果
            coroutineScope {
                when (response.code) {
                    0 -> {
                        //请求成功
                        return@coroutineScope if (response.data == null) AkResult.Success(response.msg.toString() as T)
                        else AkResult.Success(response.data)
                    }

                    200 -> {
                        //请求成功
                        return@coroutineScope if (response.data == null) AkResult.Success(response.msg.toString() as T)
                        else AkResult.Success(response.data)
                    }

                    1001 -> {
                        FreeTimeDialog.showFreeTimeDialog()
                        refreshHeartBeat()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    1003 -> {
                        FreeTimeDialog.showFreeTimeDialog()
                        refreshHeartBeat()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    403 -> {
                        withContext(Dispatchers.Main) {
                            "用户在其他地方登录或登录过期".toast(true)
                        }
                        logout()
                        stopVpnService()
                        return@coroutineScope AkResult.Error(IOException(response.msg))
                    }

                    else -> {

                        //请求服务器出错
                        return@coroutineScope if (TextUtils.isEmpty(response.msg) && !TextUtils.isEmpty(response.info))//data err
                            AkResult.Error(IOException(response.info))
                        else AkResult.Error(IOException(response.msg))
                    }
                }
            }
        } catch (e: Exception) {
            //处理结果发生异常，返回请求错误的消息
            AkResult.Error(IOException(errorMessage, e))
        }
    }

    /**
     * @desc: 用于处理获取socks5信息接口结果
     */
    suspend fun safeApiCallSocks5(
        response: OkResponseSocks5,
        errorMessage: String = "网络请求错误"
    ): AkResult<OkResponseSocks5> {
        // Socks5 responses succeed on 0 or 200 and are returned whole; any other code yields an
        // Error built from the message field rather than msg, with no dialog, heartbeat or logout
        // handling.
        return try {
            coroutineScope {
                when (response.code) {
                    0 -> {
                        //请求成功
                        return@coroutineScope AkResult.Success(response)
                    }

                    200 -> {
                        //请求成功
                        return@coroutineScope AkResult.Success(response)
                    }
                    else -> {
                        //请求服务器出错
                        return@coroutineScope AkResult.Error(IOException(response.message))
                    }
                }
            }
        } catch (e: Exception) {
            // Logs the exception first, then logs the errorMessage while the Error is being built.
            e.toString().logD()
            return AkResult.Error(IOException(errorMessage, e)).apply {
                "网络请求错误 ：$errorMessage".logD()
            }
        }
    }

    /**
     * @desc: 用于处理上传文件接口结果
     */
    suspend fun safeApiCallUpload(
        response: OkResponseUpload,
        errorMessage: String = "网络请求错误"
    ): AkResult<OkResponseUpload> {
        // Upload responses accept only 200, so code 0 is an error here; the error text comes from
        // info.
        return try {
            coroutineScope {
                when (response.code) {
                    200 -> {
                        //请求成功
                        return@coroutineScope AkResult.Success(response)
                    }
                    else -> {
                        //请求服务器出错
                        return@coroutineScope AkResult.Error(IOException(response.info))
                    }
                }
            }
        } catch (e: Exception) {
            // Logging matches safeApiCallSocks5: the exception first, then errorMessage.
            e.toString().logD()
            return AkResult.Error(IOException(errorMessage, e)).apply {
                "网络请求错误 ：$errorMessage".logD()
            }
        }
    }

    /**
     * Wraps any value as a Success without checking it; the catch is reached only if
     * coroutineScope itself throws, for example on cancellation.
     */
    suspend fun <T : Any> safeApiCallTest(
        response: T,
        errorMessage: String = "网络请求错误"
    ): AkResult<T> {
        return try {
            coroutineScope {
                return@coroutineScope AkResult.Success(response)
            }
        } catch (e: Exception) {
            e.toString().logD()
            return AkResult.Error(IOException(errorMessage, e)).apply {
                "网络请求错误 ：$errorMessage".logD()
            }
        }
    }

}
