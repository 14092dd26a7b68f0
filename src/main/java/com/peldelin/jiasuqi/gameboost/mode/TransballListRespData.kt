/*
 * Holds a nullable remind_count and Product list; the nested TransBallProduct describes a package
 * by name, two prices and id.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class TransballListRespData(
    val remind_count: Int?,
    val list: List<Product>?
) {
    data class TransBallProduct(
        val product_name:String,//套餐名称
        val origin_price:Float,//原始价
        val product_price:Float,//售价
        val id:Int,
    )
}
