/*
 * Runs AppClient's refreshToken with no arguments and returns its untyped OkResponse unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse

suspend fun refreshTokenCall():OkResponse<*>{
    return AppClient.service.refreshToken()
}
