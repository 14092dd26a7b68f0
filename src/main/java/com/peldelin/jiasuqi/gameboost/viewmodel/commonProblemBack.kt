/*
 * Builds CommonProblemReqData from the id and sends it through AppClientBack's service rather than
 * AppClient's, returning the OkResponse untouched.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemReqData

suspend fun commonProblemBack(id: Int): OkResponse<CommonProblemData> {
    return AppClientBack.service.commonProblem(CommonProblemReqData(id))
}
