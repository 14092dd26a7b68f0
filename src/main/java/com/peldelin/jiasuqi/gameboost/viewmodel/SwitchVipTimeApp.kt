/*
 * Holds a switchVipTime call carrying an integer status, sent through AppClient's service once the
 * suspend function is invoked.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.SwitchVipTimeReqData

internal class SwitchVipTimeApp(private val status: Int) : suspend () -> OkResponse<Any> {

    override suspend fun invoke(): OkResponse<Any> {
        // status is passed by position as the first SwitchVipTimeReqData argument, unlike the
        // named status in SwitchPcVipTimeApp.
        return AppClient.getService().switchVipTime(data = SwitchVipTimeReqData(status))
    }
}
