/*
 * Passes the given code string unchanged to AppClient.service.bingWx and returns the resulting
 * OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse

internal suspend fun bindWxFromAppClient(code: String): OkResponse<out Any> {
    return AppClient.service.bingWx(code)
}
