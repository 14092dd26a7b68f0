/*
 * Sends the TestSpeedUploadData given at construction via AppClient.service.uploadTestSpeed; the
 * reply is star-projected, so callers get no typed payload.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.TestSpeedUploadData

class UploadTestSpeedFetch(private val data: TestSpeedUploadData) {

    suspend operator fun invoke(): OkResponse<*> {
        return (AppClient.service.uploadTestSpeed(data))
    }

}
