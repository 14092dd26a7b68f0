/*
 * Packs type and id, in that order, into a ReadMsgReqData and passes it by name to AppClientBack's
 * readMsg.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.ReadMsgReqData

suspend fun readMsgBackCall(type:Int,id:Int):OkResponse<*>{
    val data= ReadMsgReqData(type,id)
    return AppClientBack.service.readMsg(data=data)
}
