/*
 * Holds a reply with a numeric code, result text and info text.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class OkResponseUpload(val code: Int, val result: String, val info: String)
