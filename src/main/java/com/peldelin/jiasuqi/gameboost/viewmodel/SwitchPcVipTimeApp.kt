package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.SwitchPcVipTimeReqData

/**
 * status is passed to status by name; type keeps its default.
 */
internal class SwitchPcVipTimeApp(private val status: Int) : suspend () -> OkResponse<Any> {

    override suspend fun invoke(): OkResponse<Any> {
        return AppClient.getService().switchPcVipTime(data = SwitchPcVipTimeReqData(status = status))
    }
}
