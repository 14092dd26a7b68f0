package com.quatator.transballlibrary.net

/**
 * The data of a picture translation: each content entry is one text box, src its words, dst their
 * translation and points its four corners (top left, top right, bottom right, bottom left) in px.
 */
data class BaiduOcrResultData(
    val from: String?,
    val to: String?,
    val content: List<Content?>?,
    val sumSrc: String?,
    val sumDst: String?
) {
    data class Content(
        val src: String?,
        val dst: String?,
        val rect: String?,
        val points: List<Point?>?
    )

    data class Point(
        val x: Int,
        val y: Int
    )
}
