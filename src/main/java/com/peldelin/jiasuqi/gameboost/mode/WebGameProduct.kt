/*
 * Gson-mapped product record; every field is nullable, and only productName reads a camelCase JSON
 * key.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.google.gson.annotations.SerializedName

data class WebGameProduct(
    @SerializedName("product_id")
    val productId: Int?,
    @SerializedName("model_id")
    val modelId: Int?,
    @SerializedName("price")
    val price: Int?,
    @SerializedName("productName")
    val productName: String?,
    @SerializedName("pay_way")
    val payWay: Int?
)
