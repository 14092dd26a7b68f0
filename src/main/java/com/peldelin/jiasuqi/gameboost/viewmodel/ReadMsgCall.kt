/*
 * Builds a ReadMsgReqData from type and id, sends it to AppClient's readMsg, and returns the
 * untyped OkResponse.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ReadMsgReqData

suspend fun readMsgCall(type:Int,id:Int):OkResponse<*>{
    val data= ReadMsgReqData(type,id)
    return AppClient.service.readMsg(data=data)
}
