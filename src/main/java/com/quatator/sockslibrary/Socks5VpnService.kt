/*
 * Runs an Android VPN service that opens a TCP connection to a remote node, and after the
 * handshake succeeds builds a TUN interface and hands its descriptor, with a JSON config, to a
 * native engine on a background thread. Start intents carry the commands (connect, fake connect,
 * bind, disconnect), and status and events go back through the ConnectionManager.Service
 * messenger. One main-thread coroutine scope runs the master connection, handshake, heartbeat and
 * socket shutdown. A 2-second polling handler drives the tick counter, heartbeats, forced
 * reconnects, child-node refresh and TUN-loss checks. disconnect stops the native engine, closes
 * the socket and ends the process; onRevoke and onDestroy end the process directly.
 */
package com.quatator.sockslibrary

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quatator.sockslibrary.utils.Config
import java.lang.reflect.Type
import java.net.Socket
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import org.json.JSONObject

class Socks5VpnService : VpnService() {

    companion object {
        /**
         * Intent actions read by onStartCommand. BIND only replies with the current status, and
         * FAKE_CONNECT starts the tick counter without a TUN or native engine.
         */
        const val CONNECT = "vpn_connect"
        const val DISCONNECT = "vpn_disconnect"

        const val FAKE_CONNECT = "fake_connect"

        const val BIND = "vpn_bind"
        /**
         * Set in onStartCommand and cleared in onDestroy, so it stays null until the first start
         * command arrives.
         */
        var vpnService: Socks5VpnService? = null
        var currentState = 10

        /**
         * Overwritten with Utils.getTunName() when the TUN is set up. The TUN-loss event logs this
         * saved name next to the name current at that moment.
         */
        var tunName : String = "tun0"

        const val PARAMS_IP = "ip"
        const val PARAMS_TCP_PORT = "tcp_port"
        const val PARAMS_UDP_PORT = "udp_port"
        const val PARAMS_USERNAME = "username"
        const val PARAMS_PASSWORD = "password"
        const val PARAMS_ALLOW_APP = "allow"
        const val PARAMS_DOMAIN_CONFUSE = "domain_confuse"

        /**
         * Address given to the TUN with a /30 prefix and the DNS server handed to the VPN builder
         * in setupVpnConfig.
         */
        private const val PRIVATE_VLAN4_CLIENT = "172.19.0.1"
        private const val PRIVATE_VLAN4_ROUTER = "114.114.114.114"
    }

    /**
     * Its binder is returned by onBind for every bind action except the VPN service interface, and
     * every status, stop reason and event goes out through it.
     */
    val messenger = ConnectionManager.Service()

    // service集成Job，方便取消协程。
    private val serviceJob = SupervisorJob()

    //使用SupervisorJob而不是Job, 因为Job的失败及取消会导致他关联的子协程全部被取消, 而SupervisorJob做到互不影响
    private val serviceScope =
        CoroutineScope(serviceJob + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, throwable ->
            Utils.logD("coroutine error : ${throwable.message}")
        })
    /**
     * Both jobs are kept so that start and handshake can cancel the previous run before launching
     * a new one.
     */
    var handShakeJob: Job? = null
    var masterConnectionJob: Job? = null
    /**
     * sendMessage polls this with tryReceive for a reply. Once close() closes it, tryReceive
     * yields nothing and every wait ends empty or on the 8-second limit.
     */
    internal val channel = Channel<ByteArray>()

    /**
     * Tick counter advanced by the polling handler and reset to 0 on each restart. close() treats
     * 0 as nothing to tear down.
     */
    private val _tpTimeCount = MutableLiveData(0)

    internal var isConnected = false
    internal var isReConnect = false


    /**
     * Copied from Config in startMasterConnection. With 20, sendMessage skips the byte transform.
     * The value is also passed to the native engine as tcp_domain_use_confuse.
     */
    private var domainConfuse = 10

    var hasFirstConnection = false
    internal var isClosed = false
    /**
     * True only while sendMessage is writing or waiting for a reply; the finally block clears it
     * even when the write throws.
     */
    internal var isWaitData = false

    /**
     * 心跳超时计数
     */
    internal var timeoutCount = 0

    /**
     * 重连
     */
    internal var reconnectCount = 0

    /**
     * vpn pfd
     */
    internal var vpnPfd: ParcelFileDescriptor? = null

    /**
     * tcp socket
     */
    internal var tcpSocket: Socket? = null

    /**
     * Only one handler may run. Each start path stops the previous one before starting a new one,
     * so ticks are never counted twice.
     */
    private var pollingHandler: PollingHandler? = null

    /**
     * Set each time start launches a master connection loop, including reconnects.
     */
    internal var startLinkTime = 0L

    /**
     * Counts consecutive ticks on which Utils.isVpnUsed() was false; any true tick resets it.
     */
    private var tunMissingCount = 0
    @Volatile
    private var nativeStopRequested = false


    override fun onCreate() {
        Utils.logD("onCreate : ")
        super.onCreate()

    }

    /**
     * The system binds with SERVICE_INTERFACE and must get VpnService's own binder. Every other
     * caller gets the messenger binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        return when (intent.action) {
            SERVICE_INTERFACE -> super.onBind(intent)
            else -> messenger.getBinder()
        }
    }


    @SuppressLint("WrongConstant")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Utils.logD("onStartCommand : ")
        super.onStartCommand(intent, flags, startId)
        vpnService = this
        // Foreground start must come first. If it throws, the service reports status 40 with the
        // exception class and message, stops only this start id, and returns START_NOT_STICKY so
        // the system does not restart it.
        val foregroundResult = runCatching {
            ServiceCompatUtil.setForegroundService(this,"Accelerating...")
        }.onFailure { error ->
            Utils.logD("foreground start error : ${error.message}")
        }
        if (foregroundResult.isFailure) {
            val error = foregroundResult.exceptionOrNull()
            messenger.sendStopReason(
                status = 40,
                reason = "FOREGROUND_START_FAILED",
                extra = "${error?.javaClass?.name}: ${error?.message.orEmpty()}"
            )
            stopSelfResult(startId)
            return START_NOT_STICKY
        }

        // Sent on every start command that passes the foreground step, before the action is looked
        // at.
        Intent().apply {
            action = "android.intent.action.BOOST_DOWNLOADING"
            putExtra("quatator_main", "com.android.contacts")
            putExtra("enabled", true)
        }.also {
            sendBroadcast(it)
        }


        messenger.sendBpEvent(
            "start_vpn",
            "action ："+intent?.action+" ",
            transTime = transToTimeStamp(System.currentTimeMillis())
        )

        if (intent != null) {
            runCatching {
                // The child-node list is rebuilt from Config on every start command with an
                // intent, whatever the action.
                if(Config.childNodeJsonStr.isNotEmpty()) {
                    // 使用 Gson 解析 JSON 字符串
                    Utils.logD("childNodeJsonStr : ${Config.childNodeJsonStr}")
                    // Cleared before parsing, so a parse failure leaves the list empty rather than
                    // stale.
                    childNodeList.clear()
                    val listType: Type = object : TypeToken<List<Pair<Int, String>>>() {}.type
                    // Gson fills Kotlin Pair by field name, so the JSON must be an array of
                    // objects with "first" (node id) and "second" (ip). A literal null makes
                    // data!! throw, and runCatching only logs that.
                    val data: List<Pair<Int, String>>? = Gson().fromJson(Config.childNodeJsonStr, listType)

                    Utils.logD("data : $data")

                    // 遍历解析后的数据
                    for (pair in data!!) {
                        childNodeList.add(ChildNode(pair.first, pair.second, true))
                    }
                }
            }.onFailure { error ->
                Utils.logD("childNode error : ${error.message}")
            }

            Utils.logD("action ："+intent.action+" ")
            when (intent.action) {
                CONNECT -> {
                    // collect connection time
                    runCatching {
                        // connectMasterLinkTimeFlow never ends by itself, so this collector runs
                        // until the scope or the job is cancelled.
                        serviceScope.launch {
                            connectMasterLinkTimeFlow
                                .onCompletion {
                                    // On cancellation or failure, sends the current tick count as
                                    // what=2 if connected and not reconnecting, and otherwise as
                                    // what=20. The !! holds because the LiveData starts at 0 and
                                    // is only ever set to numbers.
                                    if (isConnected && !isReConnect) {
                                        messenger.sendMessage(what = 2, data = _tpTimeCount.value!!)
                                    } else {
                                        messenger.sendMessage(what = 20, data = _tpTimeCount.value!!)
                                    }
                                }
                                .collect { }
                        }.apply {
                            invokeOnCompletion { cancel() }
                        }
                    }
                    // The TUN is not built here. It is built later, from the SUCCESS callback,
                    // using the same intent.
                    startMasterConnection(intent = intent)

                    // Child nodes are contacted once at connect time. startCountTpTime repeats
                    // this every 50 ticks.
                    if (  childNodeList.isNotEmpty()){
                        childNodeConnection(
                            vpnService = this,
                            intent = intent,
                            childNodeList = childNodeList
                        )
                    }
                }

                BIND -> {
                    // Replies with the messenger's current status only; it starts and stops
                    // nothing.
                    messenger.sendMessage(what = 1, data = messenger.status)
                }

                FAKE_CONNECT -> {
                    // Waits 2.2 s, then restarts the tick counter with no heartbeat or TUN checks
                    // and calls fakeConnectMain on the main thread. A failure is reported as
                    // FAKE_VPN_EXCEPTION and shuts the service down.
                    serviceScope.launch(Dispatchers.IO) {
                        try {
                            delay(2200)
                            pollingHandler?.stop()
                            _tpTimeCount.postValue(0)
                            pollingHandler = PollingHandler.start(
                                interval = 2 * 1000L
                            ) { _ ->

                                val time = _tpTimeCount.value ?: 0
                                messenger.sendMessage(2, time + 1)
                                _tpTimeCount.value = time + 1
                                timeoutCount++
                            }
                            withContext(Dispatchers.Main) {
                                fakeConnectMain(this@Socks5VpnService)
                            }
                        } catch (e: CancellationException) {
                            // Rethrown so that cancelling the scope does not fall into the generic
                            // handler and trigger a disconnect.
                            throw e
                        } catch (error: Throwable) {
                            Utils.logD("fake vpn error : ${error.message}")
                            messenger.sendStopReason(
                                status = 40,
                                reason = "FAKE_VPN_EXCEPTION",
                                extra = "${error.javaClass.name}: ${error.message.orEmpty()}"
                            )
                            // notifyUiEvent=false so that close() does not emit a second stop_vpn
                            // event after the stop reason already sent.
                            disconnect(notifyUiEvent = false)
                        }
                    }
                }

                DISCONNECT -> {
                    // Logs a manual stop with the current tick count before tearing down.
                    messenger.sendBpEvent(
                        "stop_vpn",
                        "手动断开vpn,speedTime : ${_tpTimeCount.value.toString()}",
                        transTime = transToTimeStamp(System.currentTimeMillis()))
                    disconnect()
                }
            }
        }


        // If the process is killed, the system restarts the service and re-delivers the last
        // intent, so the same action runs again.
        return START_REDELIVER_INTENT
    }


    /**
     * Reads the node address and credentials from the intent and builds the status callback that
     * drives the TUN. Only SUCCESS and AUTH_FAILED do more than clear isConnected.
     */
    private fun startMasterConnection(intent: Intent) {
        Utils.logD("startMasterConnection")
        val ip = intent.getStringExtra(PARAMS_IP) ?: "0.0.0.0"
        val tcpPort = intent.getIntExtra(PARAMS_TCP_PORT, 9999)
        val udpPort = intent.getIntExtra(PARAMS_UDP_PORT, 8001)
        val username = intent.getStringExtra(PARAMS_USERNAME) ?: ""
        val password = intent.getStringExtra(PARAMS_PASSWORD) ?: ""


        // Snapshot taken per connect, so sendMessage and the native config use the value Config
        // held at that moment.
        domainConfuse = Config.domain_confuse


        val params = ConnectionManager.Params(
            ip,
            tcpPort,
            username,
            password,
            callback = { status ->
                Utils.logD("master status=${status}")
                when (status) {
                    ConnectionManager.Status.CONNECTING -> {
                        isConnected = false
                    }

                    ConnectionManager.Status.HANDSHAKE_1 -> {
                        isConnected = false
                    }

                    ConnectionManager.Status.HANDSHAKE_2 -> {
                        isConnected = false
                    }

                    ConnectionManager.Status.HANDSHAKE_3 -> {
                        isConnected = false
                    }

                    // The TUN is built only on a success that is not a reconnect. Later successes
                    // reuse the existing TUN and native engine.
                    ConnectionManager.Status.SUCCESS -> {
                        hasFirstConnection = true
                        if (!isReConnect) {
                            startVpnTun(intent)
                        }
                    }

                    ConnectionManager.Status.KICK_OFF_USER -> {

                        isConnected = false
                    }

                    ConnectionManager.Status.KICK_OFF_ADMIN -> {

                        isConnected = false
                    }
                    ConnectionManager.Status.KICK_OFF_OTHER -> {

                        isConnected = false
                    }

                    // Reports the node, ports, user, reconnect count and tick count, sets status
                    // 24 and shuts the whole service down.
                    ConnectionManager.Status.AUTH_FAILED -> {

                        isConnected = false
                        messenger.sendBpEvent(
                            "stop_vpn",
                            "AUTH_FAILED",
                            "serverIp:$ip , tcpPort:$tcpPort , udpPort:$udpPort , username:$username , recount:$reconnectCount ,speedTime : ${_tpTimeCount.value.toString()}",
                            transTime = transToTimeStamp(System.currentTimeMillis())
                        )
                        Utils.logD("AUTH_FAILED ")
                        messenger.status = 24
                        disconnect()
                    }

                    ConnectionManager.Status.DISCONNECT -> {
                        isConnected = false
                    }
                }
            }
        )

        start(
            params
        )
    }


    /**
     * Cancels a running master loop first, so at most one loop from this method is active. The new
     * loop runs masterConnectionLoop on the IO dispatcher.
     */
    fun start(params: ConnectionManager.Params) {
        if (masterConnectionJob?.isActive == true) {
            masterConnectionJob?.cancel()
        }
        Utils.logD("ip=${params.ip}, port=${params.port}, username=${params.username}")
        startLinkTime = System.currentTimeMillis()
        masterConnectionJob = serviceScope.launch(Dispatchers.IO) {
            this@Socks5VpnService.masterConnectionLoop(params, this@Socks5VpnService)
        }
    }

    /**
     * The previous handshake job is cancelled even when the method then returns early because the
     * service is already connected.
     */
    internal fun handshake(params: ConnectionManager.Params) {
        handShakeJob?.cancel()
        if (isConnected) {
            return
        }
        handShakeJob = serviceScope.launch(Dispatchers.IO) {
            masterHandshake(params, this@Socks5VpnService)
        }
        handShakeJob?.let { job ->
            job.invokeOnCompletion {
                job.cancel()
            }
        }
    }

    /**
     * Reads the same extras as startMasterConnection, because it runs later from the SUCCESS
     * callback with only the intent at hand.
     */
    private fun startVpnTun(intent: Intent) {
        val ip = intent.getStringExtra(PARAMS_IP) ?: "0.0.0.0"
        val tcpPort = intent.getIntExtra(PARAMS_TCP_PORT, 9999)
        val udpPort = intent.getIntExtra(PARAMS_UDP_PORT, 8001)
        val username = intent.getStringExtra(PARAMS_USERNAME) ?: ""
        val password = intent.getStringExtra(PARAMS_PASSWORD) ?: ""
        messenger.status = 11
        // After a 1.5 s delay on the main thread, builds the TUN, starts the native engine, then
        // starts the tick counter, in that order.
        serviceScope.launch(Dispatchers.Main) {
            delay(1500)
            val pfd = setupVpnConfig(ip, intent.getStringExtra(PARAMS_ALLOW_APP))
            // A null descriptor means setupVpnConfig failed or establish() returned null. The
            // service reports this and disconnects without a UI stop event.
            if (pfd == null) {
                messenger.sendStopReason(
                    status = 40,
                    reason = "VPN_CONFIG_FAILED_OR_ESTABLISH_RETURNED_NULL"
                )
                disconnect(notifyUiEvent = false)
                return@launch
            }
            vpnPfd = pfd
            messenger.status = 14

            // Saved so that the TUN-loss event can show the original name next to the name current
            // when the loss is detected.
            tunName = Utils.getTunName()
            startVpnNative(
                ip,
                tcpPort,
                udpPort,
                username,
                password,
                pfd
            )

            // Called right after startVpnNative returns, which happens at once because the engine
            // runs on its own thread.
            startCountTpTime(intent)
        }
    }

    /**
     * 开始计算vpn连接时间
     */
    private fun startCountTpTime(intent: Intent) {
        // Stops any earlier handler, including one started by FAKE_CONNECT, before starting a new
        // one.
        pollingHandler?.stop()

        _tpTimeCount.postValue(0)
        pollingHandler = PollingHandler.start(
            interval = 2 * 1000L
        ) { _ ->
            val time = (_tpTimeCount.value ?: 0) + 1
            messenger.sendMessage(2, time )


            _tpTimeCount.value = time
            timeoutCount++

            Utils.logD("master connection time=${time}, timeoutCount=${timeoutCount}")

            // timeoutCount rises by one each tick unless reset elsewhere. At 60, closing the
            // socket forces the master loop to reconnect, and isReConnect keeps SUCCESS from
            // rebuilding the TUN.
            if (timeoutCount >= 60) {
                isReConnect = true
                tcpSocket?.close()
                timeoutCount = 0
                messenger.sendBpEvent(
                    "reconnect",
                    "心跳60s超时，重连,speedTime : ${_tpTimeCount.value.toString()}" ,
                    transTime = transToTimeStamp(System.currentTimeMillis())
                )
            }

            val isVpnUsed = Utils.isVpnUsed()
            Utils.logD("isVpnUsed  " + " $isVpnUsed")

            // Three ticks in a row without the VPN in use stop the service. For example, false,
            // false, true, false counts only 1 at the end.
            if (isVpnUsed) {
                tunMissingCount = 0
            } else {
                tunMissingCount++
            }

            if (tunMissingCount >= 3) {
                messenger.sendBpEvent(
                    "stop_vpn",
                    "vpn服务停止 : 原：${tunName} 现：${Utils.getTunName()}",
                    transTime = transToTimeStamp(System.currentTimeMillis())
                )
                disconnect()
                return@start
            }

            // Heartbeats go out on ticks 10, 20, 30 and so on, and only while isConnected is true.
            if (time % 10 == 0) {
                Utils.logD("master send heartbeat")
                if (isConnected) {
                    runCatching {
                        serviceScope.launch(Dispatchers.IO) {
                            sendHeartbeat(this@Socks5VpnService)
                        }.apply {
                            invokeOnCompletion { cancel() }
                        }
                    }
                }
            }

            // On ticks 50, 100 and so on, the child-node connection runs again with the original
            // intent.
            if ( time % 50 == 0 && childNodeList.isNotEmpty()) {
                childNodeConnection(
                    vpnService = this@Socks5VpnService,
                    intent = intent,
                    childNodeList = childNodeList
                )
            }
        }
    }

    /**
     * Rewrites the array in place and returns the same array. For each byte b it stores ~((b + 7)
     * % 256). For example, 0 becomes 7 and then -8 (0xF8), and -1 becomes 6 and then -7 (0xF9).
     */
    fun send_data_encrypt(data: ByteArray): ByteArray {
        val length = data.size
        for (i in 0 until length) {
            data[i] = ((data[i] + 7) % 256).inv().toByte()
        }
        return data
    }

    /**
     * Writes one request to tcpSocket. When waitReturnData is true, polls the channel every 50 ms
     * for up to 8 s. Returns null when closed, when there is no socket, on a timeout, or when the
     * write throws.
     */
    internal suspend fun sendMessage(msg: ByteArray, waitReturnData: Boolean = true): ByteArray? {
        Utils.logD("msg=${msg.toList()}")
        // send_data_encrypt changes msg in place, so unless domainConfuse is 20, msg already holds
        // the transformed bytes when it is written below.
        val newMsg = if (domainConfuse == 20) msg else send_data_encrypt(msg)
        Utils.logD("new_msg=${newMsg.toList()}")
        var retData: ByteArray? = null
        if (isClosed) {
            Utils.logD("socket has closed")
            return retData
        }
        // Set only after the closed check, so a call on a closed connection never raises the flag.
        isWaitData = true
        try {
            val os = tcpSocket?.getOutputStream()
            os?.let {
                os.write(msg)
                os.flush()
                Utils.logD("master connection sendMessage success")
                // If a reply arrives just after the 8 s check, the loop still stops at the next
                // timeout check, so the caller must handle null.
                if (waitReturnData) {
                    val startTime = System.currentTimeMillis()
                    do {
                        if (System.currentTimeMillis() - startTime > TimeUnit.SECONDS.toMillis(8)) {
                            Utils.logD("master connection sendMessage wait data timeout")
                            break
                        }
                        delay(50)
                        retData = channel.tryReceive().getOrNull()
                    } while (retData == null)
                }
            }
        } catch (e: Throwable) {
            Utils.logD(e.message.toString())
        } finally {
            isWaitData = false
        }
        Utils.logD("retData=${retData?.contentToString()}")
        return retData
    }

    private fun kickOff(dataLen: Int, byteArr: ByteArray, callback: (ConnectionManager.Status) -> Unit) {
    }

    /**
     * Sets status 20 and nativeStopRequested before stopping the native engine, so the engine
     * thread sees the stop as requested and does not call disconnect a second time.
     */
    internal fun disconnect(notifyUiEvent: Boolean = true) {
        messenger.status = 20
        nativeStopRequested = true
        runCatching {
            Tun2SocksJni.StopFromJNI()
        }.onFailure { error ->
            Utils.logD("native stop error : ${error.message}")
        }
        // close() may return early without touching the socket when the counter is already 0 or
        // the connection is already closed.
        close(notifyUiEvent)
        isConnected = false
        handShakeJob?.cancel()
        // The 200 ms delay lets close()'s IO coroutine send the final request and shut down the
        // socket before exitProcess ends everything.
        postDelay(200) {
            try {
                stopForeground(true)
                stopSelf()
                exitProcess(0)
            } catch (e: Exception) {
                e.message?.let { Utils.logD(it) }
            }
        }
    }

    /**
     * 重连
     */
    internal fun reconnect(params: ConnectionManager.Params) {
        // Marked before restarting, so a later SUCCESS does not rebuild the TUN.
        isReConnect = true
        messenger.sendBpEvent(
            "reconnect_vpn",
            "重连vpn,speedTime : ${_tpTimeCount.value.toString()}",
            transTime = transToTimeStamp(System.currentTimeMillis())
        )

        Utils.logD("reconnectCount=${reconnectCount}, ip=${params.ip}, port=${params.port}, username=${params.username}")

        // At 60000 attempts, stops reconnecting and sends DISCONNECT through the callback, which
        // only clears isConnected.
        if (reconnectCount >= 60000) {
            messenger.sendBpEvent(
                "stop_vpn",
                "重连vpn超过次数 断开,speedTime : ${_tpTimeCount.value.toString()}",
                transTime = transToTimeStamp(System.currentTimeMillis())
            )
            params.callback.invoke(ConnectionManager.Status.DISCONNECT)
        } else {
            reconnectCount++
            if (reconnectCount >= 10) {
                // From the 10th attempt onward, each reconnect also reports the node ip. For
                // example, count 9 becomes 10, the event is sent, and start runs.
                messenger.sendBpEvent(
                    "block_ip",
                    "${params.ip}",
                )
            }
            start(params)
        }
    }

    /**
     * 关闭主连接
     */
    fun close(notifyUiEvent: Boolean = true) {
        // The stop event is sent before the early-return check, so it goes out even when there is
        // nothing to close.
        if (notifyUiEvent) {
            messenger.sendBpEvent(
                "stop_vpn",
                "close",
                "speedTime : ${_tpTimeCount.value.toString()}",
                transTime = transToTimeStamp(System.currentTimeMillis())
            )
        }
        Utils.logD("isClosed=$isClosed")
        // A 0 counter means no tick was counted since the last reset, and a closed connection was
        // already shut. Neither case sends the final request again.
        if (isClosed || _tpTimeCount.value == 0) {
            return
        }

        pollingHandler?.stop()

        _tpTimeCount.postValue(0)


        // Sends the two-byte request without waiting for a reply, marks the connection closed,
        // closes the channel, then waits 100 ms before shutting both socket directions.
        serviceScope.launch(Dispatchers.IO) {
            val request = byteArrayOf(0x2a, 0x01)
            sendMessage(request, false)
            isClosed = true
            channel.close()
            delay(100)
            try {
                tcpSocket?.shutdownInput()
                tcpSocket?.shutdownOutput()
                tcpSocket?.close()
                tcpSocket = null
            } catch (e: Exception) {
                e.message?.let { Utils.logD(it) }
            }
        }
    }


    internal fun setupVpnConfig(serverIp: String = "", allowApp: String? = ""): ParcelFileDescriptor? {
        var pfd: ParcelFileDescriptor? = null
        try {
            // Newline-separated package names, trimmed, with blank lines dropped and duplicates
            // removed. They are kept in packageList even when disallow mode is used.
            packageList = (allowApp ?: "").lineSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
                .toList()

            // MTU is Config.udpSize, or 4096 when that is 0. The session name is Config.appName.
            val builder = Builder().setMtu(if (Config.udpSize == 0) 4096 else Config.udpSize)
                .addAddress(PRIVATE_VLAN4_CLIENT, 30)
                .addDnsServer(PRIVATE_VLAN4_ROUTER).setSession(Config.appName)

            // VpnService.Builder forbids mixing allowed and disallowed apps, so the two branches
            // are exclusive. In this mode the service's own package is always excluded, and
            // unknown names are skipped.
            if (Config.disAllowApp.isNotEmpty()) {
                Config.disAllowApp.split(",")
                    .plus(ConnectionManager.CONTEXT.packageName)
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .distinct()
                    .forEach { builder.addDisallowedApplicationSafely(it) }
            } else {
                // An empty allow list falls back to a single fixed package name. If none of the
                // required packages is installed, the method returns null.
                val allowedPackages = packageList.ifEmpty { listOf("com.quatator.fake") }
                val allowedCount = allowedPackages.count {
                    builder.addAllowedApplicationSafely(it, required = true)
                }
                if (allowedCount == 0) {
                    return null
                }
                // These system packages are added only if installed and not already listed, so a
                // missing one is not treated as an error.
                listOf(
                    "com.android.systemui",
                    "com.android.networkstack.inprocess",
                    "com.google.android.gms",
                    "com.google.android.gsf",
                    "com.hihonor.trustspace"
                ).filter { packageName -> packageName !in allowedPackages }
                    .forEach { packageName ->
                        builder.addAllowedApplicationSafely(packageName, required = false)
                    }
            }


            Utils.logD("allowApp:${allowApp}")
            // A default IPv4 route sends all IPv4 traffic of the selected apps into the TUN.
            builder.addRoute("0.0.0.0", 0);
            // establish() returns null when the app is not prepared as the VPN. Any exception
            // above also leaves pfd null.
            pfd = builder.establish()
        } catch (error: Throwable) {
            Utils.logD("vpn config error : ${error.message}")
        }


        return pfd
    }

    /**
     * Returns whether the package was added, so the caller can count hits. Only required packages
     * are logged when missing.
     */
    private fun VpnService.Builder.addAllowedApplicationSafely(
        packageName: String,
        required: Boolean
    ): Boolean {
        return try {
            addAllowedApplication(packageName)
            true
        } catch (error: PackageManager.NameNotFoundException) {
            if (required) {
                Utils.logD("required package not found : $packageName")
            }
            false
        }
    }

    /**
     * Unknown packages are silently skipped, so one bad name in disAllowApp does not abort the
     * setup.
     */
    private fun VpnService.Builder.addDisallowedApplicationSafely(packageName: String) {
        try {
            addDisallowedApplication(packageName)
        } catch (_: PackageManager.NameNotFoundException) {
        }
    }

    /**
     * Builds the engine config and runs the blocking native start on a new thread, so the main
     * thread returns at once.
     */
    private fun startVpnNative(
        ip: String,
        tcpPort: Int,
        udpPort: Int,
        username: String,
        password: String,
        vpnPfd: ParcelFileDescriptor?
    ) {
        if (vpnPfd == null) {
            return
        }
        // Cleared before each start, so an earlier disconnect does not hide an unexpected exit of
        // the new engine.
        nativeStopRequested = false

        // Child nodes become {"node": {"<id>": ip}}. For example, node 3 with ip X gives
        // {"node":{"3":X}}. A duplicate id keeps the last ip.
        val subNode = childNodeList.associate { it.nodeId.toString() to it.ip }
        val nodeMap = mapOf("node" to subNode)
        val jsonString = Gson().toJson(nodeMap)

        thread {
            runCatching {
                val configInfo = JSONObject()
                configInfo.put("node_ip", ip)
                // The engine gets the TCP port minus 2. For example, the default 9999 becomes
                // 9997.
                configInfo.put("node_port", tcpPort - 2)
                configInfo.put("udp_port", udpPort)
                configInfo.put("tun_fd", vpnPfd.fd)
                // The engine MTU falls back to 1500 when Config.udpSize is 0, while the builder
                // falls back to 4096.
                configInfo.put("mtu", if (Config.udpSize == 0) 1500 else Config.udpSize)
                configInfo.put("tun_ip", "172.30.1.1")
                configInfo.put("tun_mask", "255.255.255.255")
                configInfo.put("username", username)
                configInfo.put("password", password)
                configInfo.put("mb_client", 2)
                configInfo.put("udp_version", Config.udpVersion)
                configInfo.put("udp_443_local", Config.udp_443_local)
                configInfo.put("home_type", Config.foreign)
                configInfo.put("game_id", 1)
                configInfo.put("area_id", 1)
                configInfo.put("tcp_domain_use_confuse", domainConfuse)
                configInfo.put("dns", "")
                configInfo.put("down_stream", Config.maxDownload)
                configInfo.put("up_stream", Config.maxUpLoad)
                configInfo.put("cn2_down_stream", Config.cn2Download)
                configInfo.put("is_gamename_cod", Config.cod)
                configInfo.put("is_fec_open", Config.useFec)
                // A non-blank Config.visitControlStr must be a JSON object. Invalid text throws
                // here and is reported as NATIVE_START_EXCEPTION.
                configInfo.put("bwlist", Config.visitControlStr.takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject())


                Utils.logD("jsonString : $jsonString")

                configInfo.put("subnode", JSONObject(jsonString))


                val configStr = configInfo.toString()
                val logPath = "${filesDir}/ysvpn.log"
                // Blocks until the engine stops. Reaching the next line means the engine has
                // exited.
                Tun2SocksJni.StartFromJNI(logPath, Config.logLevel, 10, configStr)
                // Exit without a prior disconnect is reported, and disconnect is posted back
                // rather than called from this thread.
                if (!nativeStopRequested) {
                    messenger.sendStopReason(
                        status = 40,
                        reason = "NATIVE_ENGINE_EXITED"
                    )
                    postDelay(0) {
                        disconnect(notifyUiEvent = false)
                    }
                }
            }.onFailure { error ->
                if (!nativeStopRequested) {
                    Utils.logD("native start error : ${error.message}")
                    messenger.sendStopReason(
                        status = 40,
                        reason = "NATIVE_START_EXCEPTION",
                        extra = "${error.javaClass.name}: ${error.message.orEmpty()}"
                    )
                    postDelay(0) {
                        disconnect(notifyUiEvent = false)
                    }
                }
            }

        }

    }

    /**
     * Clears the static reference before ending the process, which also ends every coroutine and
     * the native thread.
     */
    override fun onDestroy() {
        vpnService = null
        stopForeground(true)
        super.onDestroy()
        exitProcess(0)
    }

    /**
     * Reports status 20 when the system or user revokes the VPN, then stops without going through
     * disconnect.
     */
    override fun onRevoke() {
        messenger.sendStopReason(
            status = 20,
            reason = "VPN_REVOKED_BY_SYSTEM"
        )
        super.onRevoke()
        stopVPN()
    }

    /**
     * Leaves the foreground and ends the process without stopping the native engine or closing the
     * socket first.
     */
    private fun stopVPN() {
        stopForeground(true)
        stopSelf()
        exitProcess(0)
    }

    /**
     * Read-only view of the tick counter for observers.
     */
    val tpTimeCount: LiveData<Int>
        get() = _tpTimeCount


    /**
     * Filled in onStartCommand from Config.childNodeJsonStr and read when building the native
     * subnode map and on child-node refreshes.
     */
    var childNodeList: MutableList<ChildNode> = mutableListOf<ChildNode>()




    /**
     * Cold flow: each collector gets its own start time and receives whole elapsed seconds, 0, 1,
     * 2 and so on, about once a second, forever.
     */
    val connectMasterLinkTimeFlow = flow<Int> {
        val startTime = System.currentTimeMillis()
        while (true) {
            val time = TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis() - startTime
            ).toInt()
            emit(time)
            delay(1000)
        }
    }


    /**
     * Last allow list parsed by setupVpnConfig; empty until the TUN is first set up.
     */
    var packageList = emptyList<String>()

}
