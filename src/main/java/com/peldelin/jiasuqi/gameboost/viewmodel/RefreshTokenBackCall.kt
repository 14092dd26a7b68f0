/*
 * Calls refreshToken on AppClientBack's service with no arguments and returns its untyped
 * OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse

suspend fun refreshTokenBackCall():OkResponse<*>{
    return AppClientBack.service.refreshToken()
}
