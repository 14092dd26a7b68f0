package com.peldelin.jiasuqi.gameboost.mode

//公告的请求参数
data class NoticeReqData(
    val msg_type:Int,
    val page:Int,
    val page_size:Int = 50
)
