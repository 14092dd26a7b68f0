/*
 * Groups five nullable fields, so any of them, apk_size included, may be absent.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class GoogleHelperData(
    val id: Int?,
    val icon: String?,
    val apk: String?,
    val name: String?,
    val apk_size: Long?
)
