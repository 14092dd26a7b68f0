/*
 * Request body holding one field, other, which defaults to "wx".
 */
package com.peldelin.jiasuqi.gameboost.mode

data class OtherReq(val other: String = "wx")
