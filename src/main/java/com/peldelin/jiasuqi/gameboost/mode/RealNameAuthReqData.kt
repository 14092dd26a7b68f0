package com.peldelin.jiasuqi.gameboost.mode

/**
 * Both fields are non-null Strings, so Kotlin callers cannot pass null, but empty strings still
 * pass.
 */
data class RealNameAuthReqData(
    val card_no: String,   // 必填 身份证号
    val real_name: String  // 必填 姓名
)
