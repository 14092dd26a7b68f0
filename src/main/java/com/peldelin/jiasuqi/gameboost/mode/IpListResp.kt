/*
 * Holds a list of IP strings; the list itself is non-null and has no default.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class IpListResp(
    val ip: List<String>
)
