/*
 * Same deferred switchVipTime call as SwitchVipTimeApp, with the service taken from AppClientBack.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.SwitchVipTimeReqData

internal class SwitchVipTimeAppBack(private val status: Int) : suspend () -> OkResponse<Any> {

    override suspend fun invoke(): OkResponse<Any> {
        // Any Int status is passed on unchecked as the request's first constructor argument.
        return AppClientBack.getService().switchVipTime(data = SwitchVipTimeReqData(status))
    }
}
