/*
 * Fetches the office notice of the given type through AppClient.service and returns its OkResponse
 * unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.NoticeReqData
import com.peldelin.jiasuqi.gameboost.mode.SysMessageData

suspend fun getOfficeNotice(type:Int): OkResponse<SysMessageData> {
    // Only type varies between calls; the second NoticeReqData value is always the fixed 1.
    return AppClient.service.getOfficeNotice(
            data = NoticeReqData(type, 1)
        )
}
