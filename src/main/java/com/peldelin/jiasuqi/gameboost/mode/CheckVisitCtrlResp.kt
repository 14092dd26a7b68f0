package com.peldelin.jiasuqi.gameboost.mode

/**
 * 访问控制状态
 */
data class CheckVisitCtrlResp(
    // md5 文件的uri
    val file_url: String,
    // md5文件对应的描述
    val extra: String,
    // 是否开启
    val is_open: Boolean,
    val fec: Boolean,
    val items: List<GameDetailResp.VisitControlItems>,
    val md5: String
)
