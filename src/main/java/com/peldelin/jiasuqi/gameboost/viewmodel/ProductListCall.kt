/*
 * Asks AppClient's service for the products of the given type and returns its OkResponse list as
 * is.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.base.OkResponse
import com.peldelin.jiasuqi.gameboost.mode.Product

suspend fun productListCall(type:Int):OkResponse<List<Product>>{
    return AppClient.service.productList(type)
}
