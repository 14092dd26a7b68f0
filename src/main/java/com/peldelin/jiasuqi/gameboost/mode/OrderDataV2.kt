/*
 * Order reply made only of nullable strings, so each field can be missing or null.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "package" is read into and written from pack.
 */
data class OrderDataV2(
    val ret: String?,
    val sn: String?,
    val appId: String?,
    val nonceStr: String?,
    @SerializedName("package")
    val pack: String?,
    val prepayId: String?,
    val sign: String?,
    val timeStamp: String?

)
