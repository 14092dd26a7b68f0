package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.BuriedPointReq

/**
 * Same call as fetchBuriedPoint, but routed through AppClientBack.service instead.
 */
suspend fun buriedPointBack(
    data:BuriedPointReq
) : OkResponse<Any>{
    return AppClientBack.service.buriedPoint(data)
}
