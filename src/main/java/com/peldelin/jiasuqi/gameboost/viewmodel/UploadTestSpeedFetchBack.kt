/*
 * Mirrors UploadTestSpeedFetch but uses AppClientBack.service; the same data object is sent on
 * every invoke, so one instance can resend it.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedUploadData

class UploadTestSpeedFetchBack(private val data: TestSpeedUploadData) {

    suspend operator fun invoke(): OkResponse<*> {
        return (AppClientBack.service.uploadTestSpeed(data))
    }

}
