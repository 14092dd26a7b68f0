/*
 * Makes the same call as getPubgProduct, with no arguments, but through AppClientBack.service
 * instead of AppClient.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.PubgProduct

suspend fun getPubgProductBack():OkResponse<List<PubgProduct>>{
    return AppClientBack.service.getPubgProduct()
}
