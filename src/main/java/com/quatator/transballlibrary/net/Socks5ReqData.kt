/*
 * Request payload describing the device, chosen node and game. Device id, app version and OS
 * version default from Utils. Public IP defaults to loopback. The sign field alone is mutable and
 * starts empty.
 */
package com.quatator.transballlibrary.net

import com.quatator.transballlibrary.utils.Utils

data class Socks5ReqData(
    val userId: String? = "",
    val token: String? = "",
    val channelId: String? = "",
    val mac: String = Utils.androidId,
    val nodeId: Int?,
    val nodeIp: String?,
    val nodeName: String?,
    val nodeMachineId: String?,
    val version: String = Utils.versionName,
    val publicIp: String = "127.0.0.1",
    val osVersion: String = Utils.systemVersion.toString(),//	操作系统版本号
    val osType: Int = 2,//	操作系统类型
    val gameId: Int?,
    val gameName: String?,
    val gameAreaId: Int?,
    val mode: Int = 1,//	加速模式
    var sign: String = ""
)
