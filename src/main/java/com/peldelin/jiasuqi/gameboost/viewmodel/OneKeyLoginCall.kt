/*
 * Suspends while AppClient's service runs loginOneKey with the given data, returning its
 * OkResponse of LoginResultData as is, without wrapping.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginData

suspend fun oneKeyLoginCall(data:OneKeyLoginData): OkResponse<LoginResultData>{
    return AppClient.service.loginOneKey(data)
}
