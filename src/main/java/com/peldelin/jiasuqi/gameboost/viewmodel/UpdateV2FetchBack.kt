/*
 * Same shape as UpdateV2Fetch but routes getUpdateV2 through AppClientBack.service; it must be
 * invoked from a coroutine because invoke suspends.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data

class UpdateV2FetchBack {
    suspend operator fun invoke(): OkResponse<UpdateV2Data> {
        return AppClientBack.service.getUpdateV2()
    }
}
