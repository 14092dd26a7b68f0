/*
 * Holds a setAutoStop request, built from a time string and an opType integer, until the suspend
 * function is invoked.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.AutoStopReq

internal class SetAutoStopApp(
    private val time: String,
    private val opType: Int
) : suspend () -> OkResponse<Any> {

    override suspend fun invoke(): OkResponse<Any> {
        // time and opType go into AutoStopReq without being checked here.
        return AppClient.getService().setAutoStop(AutoStopReq(time, opType))
    }
}
