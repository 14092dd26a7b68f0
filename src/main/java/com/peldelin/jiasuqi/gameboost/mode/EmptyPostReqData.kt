package com.peldelin.jiasuqi.gameboost.mode

/**
 * 用于无参数 post 请求
 */
data class EmptyPostReqData(val q: String = "")
