package com.peldelin.jiasuqi.gameboost.mode

/**
 * The FAQ answers of one column (commonProblem).
 */
data class CommonProblemData(
    val list: List<Problem>? = null
) {
    data class Problem(
        val id: Int = 0,
        val title: String? = "",
        val article: String? = ""
    )
}
