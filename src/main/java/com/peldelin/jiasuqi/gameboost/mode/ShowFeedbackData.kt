/*
 * Pairs a boolean show flag with an integer status code.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ShowFeedbackData(
    val show: Boolean, //是否展示反馈弹窗
    val status: Int
)
