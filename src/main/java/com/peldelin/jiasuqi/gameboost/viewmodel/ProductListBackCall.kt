/*
 * Requests the product list for the given type from AppClientBack's service and returns that
 * OkResponse unchanged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClientBack
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.Product

suspend fun productListBackCall(type:Int):OkResponse<List<Product>>{
    return AppClientBack.service.productList(type)
}
