package com.peldelin.jiasuqi.gameboost.mode

/**
 * Flags are Ints, 1 for yes and 0 for no; host_addrs_size is set separately from host_addrs.
 */
data class ReportIdData(
    val ip: String, //ip
    val host: String?, // host 可以为空
    val protocol_type: Int, // 0 传输层协议 ：只区分 udp 还是 tcp 1 ICMP
    val access_type: Int, //0 立刻访问地址 ； 1 DNS解析
    val is_dns: Int, //1 是 0 不是
    val is_icmp: Int, //1 是 0 不是
    val send_recv: Int, //0 上行 1 下行
    val host_addrs_size: Int,
    val host_addrs: List<String>
)
