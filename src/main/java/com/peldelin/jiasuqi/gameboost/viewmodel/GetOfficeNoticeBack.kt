/*
 * Sends the same request as getOfficeNotice, with type and the fixed 1 in NoticeReqData, but
 * through AppClientBack.service.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.NoticeReqData
import com.peldelin.jiasuqi.gameboost.mode.SysMessageData

suspend fun getOfficeNoticeBack(type:Int): OkResponse<SysMessageData> {
    return AppClientBack.service.getOfficeNotice(
        data = NoticeReqData(type, 1)
    )
}
