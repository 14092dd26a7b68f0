/*
 * Pairs a numeric score with a remark text for feedback.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class FeedbackReqData(
    val score: Int,
    val remark: String
)
