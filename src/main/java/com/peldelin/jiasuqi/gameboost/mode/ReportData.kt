package com.peldelin.jiasuqi.gameboost.mode

/**
 * isdns and isicmp are Booleans here, while ReportIdData sends the same flags as 0/1 Ints.
 */
data class ReportData(
    val access_type: Int, //0 立刻访问地址 ； 1 DNS解析
    val direction: Int, //方向 0 out ; 1 in
    val dstip: String,
    val host: String, // host 可以为空
    val host_addrs: List<String>,
    val isdns: Boolean,
    val isicmp: Boolean,
    val prototype: String,  ///传 TCP、UDP、icmp 大写
    val game_id: String, //必填 游戏Id
    val server_id: String, //必填 游戏大区Id
    val pkg: String
)
