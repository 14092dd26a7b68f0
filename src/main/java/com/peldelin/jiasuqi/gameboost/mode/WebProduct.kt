/*
 * Gson-mapped product whose id and pay_way arrive as strings; all three fields are nullable.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.google.gson.annotations.SerializedName

data class WebProduct(
    @SerializedName("id")
    val id: String?,
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("pay_way")
    val payWay: String?
)
