/*
 * Routes a login response: a null result is ignored, otherwise checkResultCS gets an error
 * callback feeding reportLoginError and a success callback feeding handleLoginSuccess.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.util.checkResultCS

suspend fun LoginViewModel.checkLoginResult(result: AkResult<LoginResultData?>?) {
    result ?: return
    result.checkResultCS({
        reportLoginError(it)
    }, {
        handleLoginSuccess(it)
    })
}
