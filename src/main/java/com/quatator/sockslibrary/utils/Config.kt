package com.quatator.sockslibrary.utils

/**
 * Process-wide acceleration settings: Client.setAccConfig and Client.setChildNode write them, Socks5VpnService and
 * Tun2SocksJni read them. The defaults are setAccConfig's.
 */
object Config {
    /** 是否使用双通道 */
    var useDoubleChannel = false

    /** 混淆类型 (20: TCP port 2082 without byte confusion) */
    var domain_confuse = 10

    /** 访问控制 JSON */
    var visitControlStr = ""

    /** 提速服务器IP列表 (JSON list of CIDR entries) */
    var ipListSting = ""

    /** 是否启用FEC前向纠错 */
    var useFec = false

    /** 不走加速的应用, comma-separated */
    var disAllowApp = ""

    /** 实际加速应用 */
    var appName = " "

    /** 是否是国外游戏 1=国外游戏 2=国内游戏 */
    var foreign = 2

    /** 客户端能够支持的下载网络速度 */
    var maxDownload = 600

    /** 客户端能够支持的上传网络速度 */
    var maxUpLoad = 600

    /** UDP包多少字节以上进行动态混淆（轻度混淆） */
    var udpSize = 1500

    /** cn2单独下行 */
    var cn2Download = 2000

    /** 默认0：非cod类型 1：cod类型 */
    var cod = 0

    var logLevel = 3

    var udpVersion = 1

    var udp_443_local = 1

    /** 子路由 JSON: a list of (nodeId, ip) pairs */
    var childNodeJsonStr = ""
}
