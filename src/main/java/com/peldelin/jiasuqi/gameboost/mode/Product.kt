/*
 * Describes a purchasable product whose id, prices, discount and name map from snake_case JSON
 * keys through Gson, plus extra display text fields.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.google.gson.annotations.SerializedName

/**
 * Only the first five properties carry SerializedName; rate_price and duration_pc have no default,
 * so every Kotlin constructor call must supply them.
 */
data class Product(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("origin_price")
    val originPrice: Float?,
    @SerializedName("product_discount")
    val productDiscount: String? = "",
    @SerializedName("product_name")
    val productName: String? = "",
    @SerializedName("product_price")
    val productPrice: Float = 0.0F,
    var expired_time_hours:Int = 0,
    var product_desc: String = "",
    var discount_text: String = "",
    var act_name: String = "",
    var sale_text: String = "",
    var rate_price:Int,
    var duration_pc:Int
)
