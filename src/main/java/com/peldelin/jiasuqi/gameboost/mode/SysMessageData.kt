/*
 * Holds a paged message result that Gson can fill: a total count, the message list and the page
 * count from sum_page, all nullable.
 */
package com.peldelin.jiasuqi.gameboost.mode

import com.google.gson.annotations.SerializedName

data class SysMessageData(
    @SerializedName("count") val count: Int?,
    @SerializedName("list") val list: List<Msg>?,
    @SerializedName("sum_page") val sumPage: Int?
) {

    data class Msg(
        @SerializedName("context") val context: String? = null,
        @SerializedName("create_at") val createAt: String? = null,
        @SerializedName("id") val id: Int? = null,
        @SerializedName("img") val img: String? = null,
        @SerializedName("is_delete") val isDelete: Int? = null,
        @SerializedName("is_read") var isRead: Int? = null,
        @SerializedName("status") val status: Int? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("update_at") val updateAt: String? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("notice_type") val type:Int?=null,
        val banner_image:String
    )

}
