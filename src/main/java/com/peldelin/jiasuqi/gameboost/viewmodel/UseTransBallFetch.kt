/*
 * Suspending wrapper that calls AppClient.service.useTransBall with no arguments and returns its
 * OkResponse<UseTransballRespData> unchanged to the caller.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.UseTransballRespData

class UseTransBallFetch {
    suspend operator fun invoke(): OkResponse<UseTransballRespData> {
        return AppClient.service.useTransBall()
    }
}
