/*
 * Gives the host app a single entry point over ConnectionManager and the shared Config.
 * setAccConfig copies its arguments into Config, startService packs the SOCKS5 login and ports
 * into StartParams, and stopService and init are forwarded unchanged. bindService turns the
 * numeric status codes from ConnectionManager into the user's optional lambdas. The default ports
 * of startService are read from Config at the moment of the call, so a setAccConfig made before it
 * changes which ports are chosen.
 */
package com.quatator.sockslibrary

import android.app.Application
import com.google.gson.annotations.SerializedName
import com.quatator.sockslibrary.utils.Config
import java.util.concurrent.atomic.AtomicBoolean

object Client {
    /**
     * 启动service
     *
     * 端口默认值取决于当前的混淆类型与UDP版本
     */
    fun startService(
        socks5ip: String = "",
        socks5Name: String = "",
        socks5Pass: String = "",
        appPackages: String = "",
        tcp_Port: Int = if (Config.domain_confuse == 20) 2082 else 9999,
        udp_Port: Int = if (Config.udpVersion == 2) 9997 else 2086,
        isFake: Boolean = false
    ) {
        // The params are filled inside apply on a fresh instance; isFake is passed beside them
        // rather than stored in the params.
        ConnectionManager.startService(ConnectionManager.StartParams().apply {
            ip = socks5ip
            username = socks5Name
            password = socks5Pass
            allowApp = appPackages
            this.tcpPort = tcp_Port
            this.udpPort = udp_Port
        }, isFake)
    }

    /** 停止服务 */
    fun stopService() {
        ConnectionManager.stopService()
    }

    /**
     * 绑定服务状态回调
     *
     * @param statusCallback 在其中设置下方的各个回调
     *
     * @see Client.StatusCallback.onConnecting 路由连接中回调
     * @see Client.StatusCallback.onConnected 路由连接成功(即开始加速)
     * @see Client.StatusCallback.onStopped 路由终止(包括被顶号、kick off等)加速
     */
    fun bindService(statusCallback: (StatusCallback) -> Unit) {
        // The caller's lambda fills in a new StatusCallback. Each bindService call therefore has
        // its own callbacks and its own stop latch.
        val callback = StatusCallback()
        statusCallback(callback)
        // 防止被顶号等出现多次回调
        val hasStopped = AtomicBoolean(false)

        // compareAndSet lets only the first stop after a reset through. For example, status 21
        // followed by 30 gives only "KICK_OFF_USER" until a later 10, 11 or 14 clears the flag.
        // onStoppedWithReason always fires before onStopped.
        fun deliverStopped(ab: AtomicBoolean, callback: StatusCallback, status: Int, reason: String) {
            if (!ab.compareAndSet(false, true)) return

            callback.onStoppedWithReason?.invoke(status, reason)
            callback.onStopped?.invoke()
        }

        ConnectionManager.bindService(object : ConnectionManager.BindCallback {
            override fun onStatusChanged(status: Int) {
                // There is no else branch, so any code not listed here is dropped without a log or
                // callback.
                when (status) {
                    10 -> {
                        // Clearing the latch on start, connecting and success lets the next stop
                        // reach the user again.
                        hasStopped.set(false)
                        Utils.logD("SERVICE_STATUS_START ")
                    }
                    11 -> {
                        hasStopped.set(false)
                        callback.onConnecting?.invoke()
                        Utils.logD("SERVICE_STATUS_MASTER_CONNECTING ")
                    }
                    // The handshake and proxy-start stages are only logged and reach no user
                    // callback.
                    12 -> {
                        Utils.logD("SERVICE_STATUS_MASTER_HANDSHAKE ")
                    }
                    13 -> {
                        Utils.logD("SERVICE_STATUS_PROXY_START ")
                    }
                    14 -> {
                        hasStopped.set(false)
                        Utils.logD("SERVICE_STATUS_SUCCESS ")
                        callback.onConnected?.invoke()
                    }
                    20 -> {
                        Utils.logD("SERVICE_STATUS_MASTER_CLOSE ")
                        // All the stop codes 20–24, 30 and 40 go through the same latch, each with
                        // its own reason text.
                        deliverStopped(hasStopped, callback, status, "MASTER_CLOSE")
                    }
                    21 -> {
                        Utils.logD("SERVICE_STATUS_MASTER_KICK_OFF_USER ")
                        deliverStopped(hasStopped, callback, status, "KICK_OFF_USER")
                    }
                    22 -> {
                        Utils.logD("SERVICE_STATUS_MASTER_KICK_OFF_ADMIN ")
                        deliverStopped(hasStopped, callback, status, "KICK_OFF_ADMIN")
                    }
                    23 -> {
                        Utils.logD("SERVICE_STATUS_MASTER_KICK_OFF_OTHER ")
                        deliverStopped(hasStopped, callback, status, "KICK_OFF_OTHER")
                    }
                    24 -> {
                        Utils.logD("SERVICE_STATUS_MASTER_AUTH_FAILED ")
                        deliverStopped(hasStopped, callback, status, "AUTH_FAILED")
                    }
                    30 -> {
                        Utils.logD("SERVICE_STATUS_SERVICE_STOP ")
                        deliverStopped(hasStopped, callback, status, "SERVICE_STOP")
                    }
                    40 -> {
                        Utils.logD("SERVICE_STATUS_SERVICE_EXCEPTION ")
                        deliverStopped(hasStopped, callback, status, "SERVICE_EXCEPTION")
                    }
                }
            }

            // This shares the latch with the status codes, so a stop that is reported both ways
            // reaches the user once.
            override fun onServiceStopped(status: Int, reason: String) {
                deliverStopped(hasStopped, callback, status, reason)
            }

            // Each forwarded event is skipped when the matching lambda was left null.
            override fun onAccTimeChanged(time: Int) {
                callback.onTimeChange?.invoke(time)
            }

            override fun onGetEvent(
                action: String,
                ex1: String,
                ex2: String,
                ex3: String
            ) {
                callback.onGetEvent?.invoke(action, ex1, ex2, ex3)
            }

        })
    }

    /**
     * 设置加速连接参数
     *
     * @param userDoubleChannel 是否使用双通道
     * @param domainConfuse 混淆类型
     * @param visitControlStr 混淆
     * @param appname 实际被加速的应用包名
     * @param gameIsForeign 是否是国外游戏 是：1 否：2
     * @param maxUpload 上传速度
     * @param maxDownLoad 下载速度
     * @param udpSize UDP包多少字节以上进行动态混淆（轻度混淆）默认1500
     * @param cn2_down_stream cn2单独下行, 默认为2000
     * @param is_cod 默认0=非 1= COD荒野行动
     * @param useFec 是否启用FEC前向纠错 默认false
     */
    fun setAccConfig(
        userDoubleChannel: Boolean = false,
        domainConfuse: Int = 10,
        visitControlStr: String = "",
        ipListSting: String = "",
        appname: String = " ",
        gameIsForeign: Int = 2,
        maxUpload: Int = 600,
        maxDownLoad: Int = 600,
        udpSize: Int = 1500,
        cn2_down_stream: Int = 2000,
        is_cod: Boolean = false,
        useFec: Boolean = false,
        disAllowApp: String = "",
        logLevel: Int = 3,
        udpVersion: Int = 1,
        udp_443_local: Int = 1
    ) {
        // These writes only set Config fields. They take effect for later startService calls; for
        // example, domainConfuse = 20 makes a following startService() use TCP port 2082.
        Config.useDoubleChannel = userDoubleChannel
        Utils.logD("Config.useDoubleChannel : ${Config.useDoubleChannel}")
        Config.domain_confuse = domainConfuse
        Config.visitControlStr = visitControlStr
        /** 提速服务器IP列表 */
        Config.ipListSting = ipListSting
        /** 是否启用FEC前向纠错 */
        Config.useFec = useFec
        // disAllowApp is stored as given, while appPackages from startService goes into
        // StartParams.allowApp instead.
        Config.disAllowApp = disAllowApp

        /** 实际加速应用 */
        Config.appName = appname
        /** 是否是国外游戏 1=国外游戏 2=国内游戏 */
        if (gameIsForeign == 1 || gameIsForeign == 2) Config.foreign = gameIsForeign
        /** 客户端能够支持的下载网络速度 */
        Config.maxDownload = maxDownLoad
        /** 客户端能够支持的上传网络速度 */
        Config.maxUpLoad = maxUpload
        /** UDP包多少字节以上进行动态混淆（轻度混淆）默认1500 */
        Config.udpSize = udpSize
        /** cn2单独下行 */
        Config.cn2Download = cn2_down_stream
        /** 默认0：非cod类型 1：cod类型 */
        Config.cod = if (is_cod) 1 else 0
        Config.logLevel = logLevel
        // udpVersion also picks the default UDP port of startService: 2 gives 9997, and any other
        // value gives 2086.
        Config.udpVersion = udpVersion
        Config.udp_443_local = udp_443_local
    }

    /**
     * 设置域名解析格式的子路由配置
     * @param str 子路由Json字符串
     */
    fun setChildNode(str: String) {
        // The JSON text is stored raw; it is not parsed or checked here.
        Config.childNodeJsonStr = str
    }

    /** 获取混淆 */
    val visitControlStr: String
        get() = Config.visitControlStr

    /**
     * It reads straight through to Config, so it shows the last value set by setAccConfig.
     */
    val domainConfuse: Int
        get() = Config.domain_confuse

    fun init(app: Application) {
        ConnectionManager.init(app)
    }

    /**
     * Gson shape for a JSON object whose "ip" key holds an array of strings.
     */
    data class IpListString(@SerializedName("ip") val ip: List<String>)

    /**
     * Every lambda is null until the bindService caller sets it, and a null one is simply not
     * invoked.
     */
    class StatusCallback {
        var onConnecting: (() -> Unit)? = null
        var onConnected: (() -> Unit)? = null
        var onStopped: (() -> Unit)? = null
        /**
         * Receives the same status code and reason text that the latch let through.
         */
        var onStoppedWithReason: ((status: Int, reason: String) -> Unit)? = null
        var onTimeChange: ((time: Int) -> Unit)? = null
        /** 事件回调：事件名及三个附加参数 */
        var onGetEvent:((String, String, String, String) -> Unit)? = null
    }
}
