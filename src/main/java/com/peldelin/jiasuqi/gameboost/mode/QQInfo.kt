/*
 * Wraps an optional Qq value holding nullable group and server strings.
 */
package com.peldelin.jiasuqi.gameboost.mode

data class QQInfo(
    val qq: Qq?
) {
    data class Qq(
        val qq_group: String?,
        val qq_server: String?
    )
}
