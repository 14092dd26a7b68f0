package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.SwitchPcVipTimeReqData

/**
 * Mirrors SwitchPcVipTimeApp via AppClientBack; any Int status is forwarded as status unchecked.
 */
internal class SwitchPcVipTimeAppBack(private val status: Int) : suspend () -> OkResponse<Any> {

    override suspend fun invoke(): OkResponse<Any> {
        return AppClientBack.getService().switchPcVipTime(data = SwitchPcVipTimeReqData(status = status))
    }
}
