/*
 * Suspends while the AppClientBack service's loginOneKey sends the given one-key login data, then
 * returns its OkResponse of LoginResultData unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.LoginResultData
import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginData

suspend fun oneKeyLoginBackCall(data:OneKeyLoginData): OkResponse<LoginResultData>{
    return AppClientBack.service.loginOneKey(data)
}
