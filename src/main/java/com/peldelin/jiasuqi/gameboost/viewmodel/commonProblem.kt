/*
 * Wraps the id in CommonProblemReqData, sends it through AppClient's service and returns the reply
 * as is; nothing here catches thrown failures.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemData
import com.peldelin.jiasuqi.gameboost.mode.CommonProblemReqData

suspend fun commonProblem(id: Int): OkResponse<CommonProblemData> {
    return AppClient.service.commonProblem(CommonProblemReqData(id))
}
