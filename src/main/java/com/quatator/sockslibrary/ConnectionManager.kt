/*
 * Starts, stops and binds to Socks5VpnService and relays status, events and stop reasons between
 * that service and a BindCallback through Messenger objects. init must run first, because the
 * start, stop and bind paths all read application. startService sends the connection settings as
 * intent extras. bindService connects and asks for the current status, with replyToMessenger set
 * as the reply address. The inner Service class is the service-side endpoint and answers through
 * the replyTo of the last message it received. When the service process dies before a terminal
 * status has arrived, resolveVpnProcessExit polls the platform's exit records to report a reason.
 */
package com.quatator.sockslibrary

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import androidx.core.content.ContextCompat
import com.quatator.sockslibrary.Utils.logD
import java.io.Serializable
import kotlin.properties.Delegates

object ConnectionManager {

    /**
     * Null until init is called.
     */
    var application: Application? = null
    /**
     * Reading this before init throws IllegalStateException, because Delegates.notNull has no
     * default value.
     */
    var CONTEXT: Context by Delegates.notNull()
    /**
     * The current binding. It is replaced by bindService and nulled by clear, and
     * handleProcessDeath compares against it by identity to ignore connections that have been
     * superseded.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * The service's Messenger, set in onServiceConnected and dropped when the process dies.
     */
    private var messenger: Messenger? = null
    /**
     * Built once in the init block and attached as replyTo, so the service's answers reach the
     * main-looper handler below.
     */
    private var replyToMessenger: Messenger? = null
    var callback: BindCallback? = null
    /**
     * The last status received from the service. It decides whether a process death is an already
     * explained stop or needs an exit-record lookup.
     */
    var lastServiceStatus = SERVICE_STATUS_START
    /**
     * The wall-clock start time of the latest session. Exit records older than this value minus 1
     * s are ignored.
     */
    private var serviceStartTimeMs = 0L

    fun init(context: Application) {
        application = context
        CONTEXT = context
    }

    /**
     * Each field is copied into an intent extra by startService.
     */
    class StartParams {
        var ip = ""
        var tcpPort = 9999
        var udpPort = 8001
        var username = ""
        var password = ""
        var allowApp = ""
    }

    /**
     * Resetting the status and the start time before sending the intent means a later death is
     * judged against this session only.
     */
    fun startService(params: StartParams, isFake: Boolean = false) {
        logD("service start")
        lastServiceStatus = SERVICE_STATUS_START
        serviceStartTimeMs = System.currentTimeMillis()
        val intent = Intent(application, Socks5VpnService::class.java)
            .setAction(if (isFake) "fake_connect" else "vpn_connect")
            .putExtra("ip", params.ip)
            .putExtra("tcp_port", params.tcpPort)
            .putExtra("udp_port", params.udpPort)
            .putExtra("username", params.username)
            .putExtra("password", params.password)
            .putExtra("allow", params.allowApp)
        try {
            // If the service is already running, nothing is sent, so the params of this call do
            // not reach it.
            if (!Utils.isServiceRunning(Socks5VpnService::class.java)) {
                ContextCompat.startForegroundService(application?.applicationContext!!, intent)
            }
        } catch (e: Exception) {
            e.message?.let { logD(it) }
        }
    }

    /**
     * Returns early without calling clear when the service is not running.
     */
    fun stopService() {
        logD("stopService")
        if (!Utils.isServiceRunning(Socks5VpnService::class.java)) return
        try {
            val conn = serviceConnection
            if (null != conn) {
                // Unbinding first means onServiceDisconnected will not fire for this deliberate
                // stop. clear then nulls serviceConnection, so a late death notice fails the
                // identity check and is not reported as an unexpected stop.
                application?.applicationContext!!.unbindService(conn)
            }
            // Shutdown is requested as a start intent with action "vpn_disconnect", so the service
            // handles its own teardown.
            ContextCompat.startForegroundService(
                application?.applicationContext!!,
                Intent(application?.applicationContext!!, Socks5VpnService::class.java).setAction(
                    "vpn_disconnect"
                )
            )
        } catch (e: Exception) {
            e.message?.let { logD(it) }
        }
        // Runs even when the block above threw, so the connection and callback are always dropped.
        clear()
    }

    /**
     * Leaves replyToMessenger and lastServiceStatus untouched.
     */
    private fun clear() {
        serviceConnection = null
        messenger = null
        callback = null
    }

    /**
     * Any previous connection is unbound first. Failures, such as a connection that is no longer
     * registered, are only logged.
     */
    fun bindService(callback: BindCallback) {
        serviceConnection?.let { conn ->
            try {
                application?.unbindService(conn)
            } catch (e: Exception) {
                e.message?.let { logD(it) }
            }
        }
        this.callback = callback
        serviceConnection = object : ServiceConnection {
            // Set once per connection so that the death recipient and onServiceDisconnected, which
            // can both fire, report the death only once. Reset on every reconnect.
            private var processDeathHandled = false
            // Passes the binder so handleProcessDeath can unlink this recipient.
            private val deathRecipient = IBinder.DeathRecipient {
                handleProcessDeath(messenger?.binder)
            }

            private fun handleProcessDeath(
                service: IBinder? = null
            ) {
                if (processDeathHandled) return
                // A connection that was replaced by a later bindService or cleared by stopService
                // ignores its own late death notices.
                if (serviceConnection !== this) return
                processDeathHandled = true

                logD("vpn service process disconnected")

                // A terminal status means the service already said why it stopped, so that status
                // is replayed. Otherwise the exit reason is looked up.
                if (isTerminalServiceStatus(lastServiceStatus)) {
                    callback.onStatusChanged(lastServiceStatus)
                } else {
                    resolveVpnProcessExit(callback)
                }
                safeRun {
                    // Only the death-recipient path supplies a binder, so onServiceDisconnected
                    // unlinks nothing.
                    service?.unlinkToDeath(deathRecipient, 0)
                }
                messenger = null
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                safeRun {
                    processDeathHandled = false
                    // Writing the field again on every connect restores it if the system
                    // reconnects this same connection after the service restarts.
                    this@ConnectionManager.callback = callback
                    messenger = Messenger(service)
                    safeRun {
                        messenger?.let { messenger ->
                            wrapMsgData(GET_SERVICE_STATUS, "").apply {
                                replyTo = replyToMessenger
                            }.also {
                                messenger.send(it)
                            }
                        }
                    }
                    // Registered alongside onServiceDisconnected; whichever fires first handles
                    // the death.
                    service?.linkToDeath(deathRecipient, 0)
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                handleProcessDeath()
            }
        }
        try {
            // The flags omit BIND_AUTO_CREATE, so this bind does not create the service itself.
            val bound = application?.bindService(
                Intent(
                    application,
                    Socks5VpnService::class.java
                ).setAction("vpn_bind"),
                serviceConnection!!, Context.BIND_IMPORTANT
            ) ?: false
            // A false result, including a null application, leaves no connection to keep.
            if (!bound) {
                logD("service bind returned false")
                clear()
            }
        } catch (e: Throwable) {
            e.message?.let { logD(it) }
            clear()
        }
    }

    /**
     * On Android 11 and above this makes up to three lookups for attempts 0, 1 and 2. They run 500
     * ms after the death, then 1000 ms later, then 1000 ms after that, about 2.5 s in total before
     * it falls back to the UNKNOWN reason. Below Android 11 getHistoricalProcessExitReasons does
     * not exist, so an unavailable reason is reported at once.
     */
    private fun resolveVpnProcessExit(
        callback: BindCallback,
        attempt: Int = 0,
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            reportUnexpectedStop(
                callback = callback,
                status = SERVICE_STATUS_SERVICE_STOP,
                reason = VPN_STOP_REASON_PROCESS_DIED_UNAVAILABLE
            )
            return
        }

        Handler(Looper.getMainLooper()).postDelayed(
            {
                // A terminal status may arrive while the lookup waits. In that case it is already
                // explained, and nothing is reported.
                if (isTerminalServiceStatus(lastServiceStatus)) return@postDelayed
                runCatching {
                    // A missing application yields null, which is treated like "no record yet" and
                    // retried.
                    val app = application ?: return@runCatching null
                    val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val processName = "${app.packageName}$VPN_PROCESS_NAME_SUFFIX"
                    // Passing pid 0 asks for records of all processes, up to 20. Only records for
                    // the VPN process since the session start minus 1 s are kept, and the newest
                    // of those is used. For example, with a start time of 10_000, a record at
                    // 9_500 is kept and one at 8_900 is dropped.
                    activityManager
                        .getHistoricalProcessExitReasons(app.packageName, 0, 20)
                        .asSequence()
                        .filter { it.processName == processName }
                        .filter { it.timestamp >= serviceStartTimeMs - 1000 }
                        .maxByOrNull { it.timestamp }
                }.onSuccess { exitInfo ->
                    if (exitInfo != null) {
                        reportUnexpectedStop(
                            callback = callback,
                            status = SERVICE_STATUS_SERVICE_STOP,
                            reason = exitInfo.toStopReason()
                        )
                    } else if (attempt < 2) {
                        resolveVpnProcessExit(callback, attempt + 1)
                    } else {
                        reportUnexpectedStop(
                            callback = callback,
                            status = SERVICE_STATUS_SERVICE_STOP,
                            reason = VPN_STOP_REASON_PROCESS_DIED_UNKNOWN
                        )
                    }
                }.onFailure {
                    if (attempt < 2) {
                        resolveVpnProcessExit(callback, attempt + 1)
                    } else {
                        reportUnexpectedStop(
                            callback = callback,
                            status = SERVICE_STATUS_SERVICE_STOP,
                            reason = VPN_STOP_REASON_PROCESS_DIED_UNKNOWN,
                            detail = it.message.orEmpty()
                        )
                    }
                }
            },
            if (attempt == 0) VPN_PROCESS_EXIT_RECORD_DELAY_MS else VPN_PROCESS_EXIT_RETRY_DELAY_MS
        )
    }

    /**
     * Produces the same two callbacks as the GET_STOP_REASON handler: a "stop_vpn" event, then
     * onServiceStopped. A non-empty detail is appended, for example "…UNKNOWN_OR_NOT_RECORDED:
     * timeout".
     */
    private fun reportUnexpectedStop(
        callback: BindCallback,
        status: Int,
        reason: String,
        detail: String = ""
    ) {
        callback.onGetEvent("stop_vpn", reason, detail, transToTimeStamp(System.currentTimeMillis()))
        callback.onServiceStopped(
            status,
            if (detail.isEmpty()) reason else "$reason: $detail"
        )
    }

    /**
     * Builds a string such as "SERVICE_PROCESS_DIED: JAVA_CRASH, status=1, importance=100". The
     * description is added only when it is not blank.
     */
    private fun ApplicationExitInfo.toStopReason(): String {
        return buildString {
            append(VPN_STOP_REASON_PROCESS_DIED_PREFIX)
            append(reason.toExitReasonName())
            append(", status=$status")
            append(", importance=$importance")
            if (!description.isNullOrBlank()) append(", description=${description}")
        }
    }

    /**
     * Codes not listed here map to "UNKNOWN(n)", for example 99 becomes "UNKNOWN(99)".
     */
    private fun Int.toExitReasonName(): String {
        return when (this) {
            ApplicationExitInfo.REASON_ANR -> "ANR"
            ApplicationExitInfo.REASON_CRASH -> "JAVA_CRASH"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "NATIVE_CRASH"
            ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY_DIED"
            ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE_RESOURCE_USAGE"
            ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
            ApplicationExitInfo.REASON_FREEZER -> "FREEZER"
            ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION_FAILURE"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
            ApplicationExitInfo.REASON_OTHER -> "OTHER"
            ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "PACKAGE_STATE_CHANGE"
            ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "PACKAGE_UPDATED"
            ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION_CHANGE"
            ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
            ApplicationExitInfo.REASON_USER_REQUESTED -> "USER_REQUESTED"
            ApplicationExitInfo.REASON_USER_STOPPED -> "USER_STOPPED"
            else -> "UNKNOWN($this)"
        }
    }

    /**
     * Message-driven calls and delayed exit-reason reports run on the main looper.
     */
    interface BindCallback {
        fun onStatusChanged(status: Int)
        fun onServiceStopped(status: Int, reason: String)
        fun onAccTimeChanged(time: Int)
        fun onGetEvent(action: String, ex1: String, ex2: String, ex3: String)
    }

    /**
     * Statuses 10 to 14 are progress values. All the 2x values, 30 and 40 count as terminal in
     * isTerminalServiceStatus.
     */
    const val SERVICE_STATUS_START = 10
    const val SERVICE_STATUS_MASTER_CONNECTING = 11
    const val SERVICE_STATUS_MASTER_HANDSHAKE = 12
    const val SERVICE_STATUS_PROXY_START = 13
    const val SERVICE_STATUS_SUCCESS = 14

    const val SERVICE_STATUS_MASTER_CLOSE = 20
    const val SERVICE_STATUS_MASTER_KICK_OFF_USER = 21
    const val SERVICE_STATUS_MASTER_KICK_OFF_ADMIN = 22
    const val SERVICE_STATUS_MASTER_KICK_OFF_OTHER = 23
    const val SERVICE_STATUS_MASTER_AUTH_FAILED = 24

    const val SERVICE_STATUS_SERVICE_STOP = 30
    const val SERVICE_STATUS_SERVICE_EXCEPTION = 40

    /**
     * A terminal status makes a later process death count as expected, so the status is replayed
     * instead of searching exit records.
     */
    private fun isTerminalServiceStatus(status: Int) = when (status) {
        SERVICE_STATUS_SERVICE_STOP,
        SERVICE_STATUS_SERVICE_EXCEPTION,
        SERVICE_STATUS_MASTER_CLOSE,
        SERVICE_STATUS_MASTER_KICK_OFF_USER,
        SERVICE_STATUS_MASTER_KICK_OFF_ADMIN,
        SERVICE_STATUS_MASTER_KICK_OFF_OTHER,
        SERVICE_STATUS_MASTER_AUTH_FAILED -> true
        else -> false
    }

    /**
     * Appended to the package name to match the processName of exit records.
     */
    private const val VPN_PROCESS_NAME_SUFFIX = ":quatator"
    private const val VPN_PROCESS_EXIT_RECORD_DELAY_MS = 500L
    private const val VPN_PROCESS_EXIT_RETRY_DELAY_MS = 1_000L
    private const val VPN_STOP_REASON_PROCESS_DIED_PREFIX = "SERVICE_PROCESS_DIED: "
    private const val VPN_STOP_REASON_PROCESS_DIED_UNAVAILABLE =
        VPN_STOP_REASON_PROCESS_DIED_PREFIX + "EXIT_REASON_UNAVAILABLE_BELOW_ANDROID_11"
    private const val VPN_STOP_REASON_PROCESS_DIED_UNKNOWN =
        VPN_STOP_REASON_PROCESS_DIED_PREFIX + "EXIT_REASON_UNKNOWN_OR_NOT_RECORDED"

    const val NOT_IN_GAME_STATUS = 98777898
    const val ENTER_GAME_STATUS = 98777899

    /**
     * Only Connecting and Connected have canStop set to true.
     */
    enum class ConnectionState(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped
    }

    /**
     * Messages received by handlerMessenger set replyMessenger from their replyTo, and every
     * outgoing send goes through it. Nothing reaches a client until that client has sent at least
     * one message.
     */
    class Service {
        private var replyMessenger: Messenger? = null
        var status = SERVICE_STATUS_START
            set(value) {
                field = value
                Socks5VpnService.currentState = value
                sendMessage(GET_SERVICE_STATUS, value)
            }
        /**
         * The no-argument Handler constructor uses the current thread's Looper, so this class must
         * be constructed on a thread that has one.
         */
        private val handlerMessenger = Messenger(object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                logD("message ： $msg")
                // Each message overwrites the reply target. A message without replyTo sets it to
                // null, which silences sendMessage until the next message with one.
                replyMessenger = msg.replyTo
                when (msg.what) {
                    GET_SERVICE_STATUS -> {
                        getDataFromMsg(msg).apply {
                            logD("status ： $this")
                            if (null != this && toString().isNotEmpty()) {
                                callback?.onStatusChanged(toString().toInt())
                            }
                        }
                    }
                    GET_EVENT -> {
                        getDataFromMsg(msg).apply {
                            this as BpEventData?
                            logD("data ： $this")
                            if (null != this && toString().isNotEmpty()) {
                                callback?.onGetEvent(action, ex1, ex2, ex3)
                            }
                        }
                    }
                    else -> {
                        logD("error msg, what=${msg.what}")
                    }
                }
            }

        })

        fun getBinder(): IBinder {
            return handlerMessenger.binder
        }

        /**
         * An empty action is dropped without sending.
         */
        fun sendBpEvent(action: String, ex1: String = "", ex2: String = "", transTime: String = "") {
            if (action.isNotEmpty()) {
                sendMessage(
                    GET_EVENT,
                    BpEventData(
                        action,
                        ex1,
                        ex2,
                        transTime
                    )
                )
            }
        }

        /**
         * Sets currentState directly instead of through the status setter, so no
         * GET_SERVICE_STATUS message is sent as well. The client takes the status from the stop
         * data.
         */
        fun sendStopReason(status: Int, reason: String, extra: String = "") {
            Socks5VpnService.currentState = status
            sendMessage(
                GET_STOP_REASON,
                ServiceStopData(
                    status = status,
                    reason = reason,
                    detail = extra,
                    time = transToTimeStamp(System.currentTimeMillis())
                )
            )
        }

        /**
         * With no reply target the message is dropped. A RemoteException is only logged.
         */
        fun sendMessage(what: Int = GET_SERVICE_STATUS, data: Any?) {
            logD("replyMessenger=$replyMessenger, msg=$what, data=$data")
            replyMessenger?.apply {
                try {
                    send(
                        wrapMsgData(
                            what,
                            data
                        )
                    )
                } catch (e: RemoteException) {
                    e.message?.let { logD(it) }
                }
            }
        }
    }

    data class Params(
        val ip: String,
        val port: Int,
        val username: String,
        val password: String,
        val callback: (Status) -> Unit
    )

    enum class Status {
        CONNECTING, HANDSHAKE_1, HANDSHAKE_2, HANDSHAKE_3,
        SUCCESS, DISCONNECT,
        KICK_OFF_USER, KICK_OFF_ADMIN, KICK_OFF_OTHER, AUTH_FAILED
    }

    /**
     * Both the client and service handlers switch on these codes, so the two sides must agree on
     * them.
     */
    private const val GET_SERVICE_STATUS = 1
    private const val GET_ACC_TIME = 2
    private const val GET_EVENT = 3
    private const val GET_STOP_REASON = 4
    private const val VPN_STOP_ACTION = "stop_vpn"

    /**
     * Serializable, so wrapMsgData stores it with putSerializable.
     */
    data class BpEventData(
        val action: String = "",
        val ex1: String = "",
        val ex2: String = "",
        val ex3: String = ""
    ) : Serializable

    data class ServiceStopData(
        val status: Int,
        val reason: String,
        val detail: String,
        val time: String
    ) : Serializable

    /**
     * Runs on first access to the object. Because the handler uses the main looper, callbacks from
     * it run on the main thread whatever thread sends the message.
     */
    init {
        replyToMessenger = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    GET_SERVICE_STATUS -> {
                        getDataFromMsg(msg).apply {
                            if (null != this && toString().isNotEmpty()) {
                                val mStatus = toString().toInt()
                                // The status is stored before the callback, so a death right after
                                // this is judged against the newest value.
                                lastServiceStatus = mStatus
                                callback?.onStatusChanged(mStatus)
                            }
                        }
                    }
                    GET_ACC_TIME -> {
                        getDataFromMsg(msg).apply {
                            if (null != this && toString().isNotEmpty()) {
                                callback?.onAccTimeChanged(toString().toInt())
                            }
                        }
                    }
                    GET_EVENT -> {
                        getDataFromMsg(msg).apply {
                            this as BpEventData?
                            if (null != this) {
                                callback?.onGetEvent(action, ex1, ex2, ex3)
                            }
                        }
                    }
                    GET_STOP_REASON -> {
                        getDataFromMsg(msg).apply {
                            this as ServiceStopData?
                            if (null != this) {
                                // Recording the stop status makes the following process death
                                // terminal. For example, stop data with status 24 followed by an
                                // exit replays onStatusChanged(24) and does no lookup.
                                lastServiceStatus = status
                                callback?.onGetEvent(VPN_STOP_ACTION, reason, detail, time)
                                callback?.onServiceStopped(
                                    status,
                                    if (detail.isEmpty()) reason else "$reason: $detail"
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The order of the cases matters. String, Bundle and Parcelable are matched before the
     * Serializable fallback. A type that matches no case still gets an empty bundle.
     */
    fun wrapMsgData(what: Int, data: Any?): Message = Message.obtain(null, what).apply {
        if (null != data) {
            val bundle = Bundle()
            when (data) {
                is Byte -> bundle.putByte(KEY_DATA, data)
                is Char -> bundle.putChar(KEY_DATA, data)
                is Long -> bundle.putLong(KEY_DATA, data)
                is Short -> bundle.putShort(KEY_DATA, data)
                is Float -> bundle.putFloat(KEY_DATA, data)
                is Int -> bundle.putInt(KEY_DATA, data)
                is Double -> bundle.putDouble(KEY_DATA, data)
                is Boolean -> bundle.putBoolean(KEY_DATA, data)
                is String -> bundle.putString(KEY_DATA, data)
                is Bundle -> bundle.putBundle(KEY_DATA, data)
                is Parcelable -> bundle.putParcelable(KEY_DATA, data)
                is Serializable -> bundle.putSerializable(KEY_DATA, data)
            }
            this.data = bundle
        }
    }

    /**
     * Returns the raw stored value, or null when there is no message or data, or when reading the
     * bundle throws.
     */
    fun getDataFromMsg(msg: Message?): Any? {
        return if (null != msg && null != msg.data) {
            try {
                msg.data.get(KEY_DATA)
            } catch (e: Exception) {
                e.message?.let { logD(it) }
                null
            }
        } else {
            null
        }
    }

    /**
     * The single bundle key used by both wrapMsgData and getDataFromMsg.
     */
    private val KEY_DATA = "key_data"
}
