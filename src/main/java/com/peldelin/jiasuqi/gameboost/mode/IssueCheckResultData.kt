/*
 * Pairs a new_reply boolean with an err_msg string; neither has a default.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class IssueCheckResultData(
    val new_reply: Boolean,
    val err_msg: String
)
