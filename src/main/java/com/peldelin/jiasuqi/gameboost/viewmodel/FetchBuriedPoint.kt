/*
 * Passes a buried-point request unchanged to AppClient.service and returns its response;
 * buriedPointBack does the same through AppClientBack.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.BuriedPointReq

suspend fun fetchBuriedPoint(
    data:BuriedPointReq
) : OkResponse<Any>{
    return AppClient.service.buriedPoint(data)
}
