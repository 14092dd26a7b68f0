/*
 * An immutable six-field record; as a data class it gets value equality, copy and destructuring.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class ADIdsResp(
    val id: Int,
    val os: String,
    val status: Int,
    val ad_name: Int,
    val ad_type: Int,
    val ad_id: String,
)
