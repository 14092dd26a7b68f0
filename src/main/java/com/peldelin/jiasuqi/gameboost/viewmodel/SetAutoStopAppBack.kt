/*
 * Same deferred setAutoStop call as SetAutoStopApp, but the service comes from AppClientBack.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AutoStopReq

internal class SetAutoStopAppBack(
    private val time: String,
    private val opType: Int
) : suspend () -> OkResponse<Any> {

    override suspend fun invoke(): OkResponse<Any> {
        // A new AutoStopReq is built on every invoke, so repeated calls resend the same time and
        // opType.
        return AppClientBack.getService().setAutoStop(AutoStopReq(time, opType))
    }
}
