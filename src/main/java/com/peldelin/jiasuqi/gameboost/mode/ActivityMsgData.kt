/*
 * Holds one record whose fields are all non-null with no defaults, so each value must be supplied.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ActivityMsgData(
    val id: Int,
    val name: String,
    val skip_type: Int,
    val image: String,
    val image_type: Int,
    val link_html: String,
    val link_app: String,
    val is_read: Int,
    val context: String,
    val create_time: String,
    val is_login: Int
)
