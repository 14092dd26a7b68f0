/*
 * Holds one product entry with integer prices, expiry and lottery count, plus a string unit price.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class PubgProduct(
    val id: Int,
    val product_name: String,
    val product_price: Int,
    val origin_price: Int,
    val expire_time: Int,
    val lottery_cnt: Int,
    val unit_price : String
)
