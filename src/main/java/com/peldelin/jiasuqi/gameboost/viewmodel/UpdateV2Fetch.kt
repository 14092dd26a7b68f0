/*
 * Wraps one suspending call to AppClient.service.getUpdateV2, so an instance can be called like a
 * function to get OkResponse<UpdateV2Data>.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data

class UpdateV2Fetch {
    suspend operator fun invoke(): OkResponse<UpdateV2Data> {
        return AppClient.service.getUpdateV2()
    }
}
