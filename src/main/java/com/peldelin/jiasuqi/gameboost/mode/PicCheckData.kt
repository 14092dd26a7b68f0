/*
 * Holds a ticket and randstr pair as two non-null strings.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class PicCheckData(
    val ticket: String,
    val randstr: String
)
