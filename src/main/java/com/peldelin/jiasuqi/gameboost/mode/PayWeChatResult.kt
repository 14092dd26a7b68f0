/*
 * Payment reply whose JSON object "params" maps to a nested Params of nullable strings.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.google.gson.annotations.SerializedName

data class PayWeChatResult(
    @SerializedName("params")
    val params: Params?
) {
    /**
     * Each field names its JSON key explicitly, and the key "package" maps to pack.
     */
    data class Params(
        @SerializedName("appId")
        val appId: String?,
        @SerializedName("nonceStr")
        val nonceStr: String?,
        @SerializedName("package")
        val pack: String?,
        @SerializedName("prepayId")
        val prepayId: String?,
        @SerializedName("sign")
        val sign: String?,
        @SerializedName("sn")
        val sn: String?,
        @SerializedName("timeStamp")
        val timeStamp: String?
    )
}
