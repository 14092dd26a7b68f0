package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.BuriedPointReq

/**
 * Same call as buriedPoint2, but routed through AppClientBack.service instead.
 */
suspend fun buriedPoint3(
    data:BuriedPointReq
) : OkResponse<Any>{
    return AppClientBack.service.buriedPoint(data)
}
