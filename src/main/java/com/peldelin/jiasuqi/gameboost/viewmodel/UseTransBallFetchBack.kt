/*
 * Same as UseTransBallFetch except that useTransBall goes through AppClientBack.service, returning
 * the same OkResponse<UseTransballRespData> type.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.UseTransballRespData

class UseTransBallFetchBack {
    suspend operator fun invoke(): OkResponse<UseTransballRespData> {
        return AppClientBack.service.useTransBall()
    }
}
