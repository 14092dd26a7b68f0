/*
 * Pairs a nullable id with a nullable app_name, so either may be absent.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class LocalData(
    val id: Int?,
    val app_name: String?
)
