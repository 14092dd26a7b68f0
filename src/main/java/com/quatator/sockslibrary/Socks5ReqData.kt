/*
 * Request data carrying user, node and game fields; mac, version and osVersion default to a0_2.a
 * calls evaluated per instance when not passed in, and sign is a var so it can be set after
 * construction.
 */
package com.quatator.sockslibrary

import androidx.annotation.Keep

@Keep
data class Socks5ReqData(
    val userId: String? = "",
    val token: String? = "",
    val channelId: String? = "",
    val mac: String = a0_2.a.a(),
    val nodeId: Int?,                //节点id
    val nodeIp: String?,             //节点ip
    val nodeName: String?,           //节点名称
    val nodeMachineId: String?,      //节点机器id
    val version: String = a0_2.a.d(),
    val publicIp: String = "127.0.0.1",
    val osVersion: String = a0_2.a.b().toString(),
    val osType: Int = 2,
    val gameId: Int?,
    val gameName: String?,
    val gameAreaId: Int?,
    val mode: Int = 1,
    var sign: String = "",
)
