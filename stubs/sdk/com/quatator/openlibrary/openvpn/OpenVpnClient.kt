/* Stand-in for com.quatator.openlibrary.openvpn.OpenVpnClient, the second VPN engine (its library is not in
 * the tree and no registry serves it): plain; it opens no tunnel, so a session reports connecting, then stopped. */
package com.quatator.openlibrary.openvpn

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

object OpenVpnClient {
    private const val TAG = "OpenVpnClient"
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** The running session's callbacks; null when no session runs. */
    @Volatile
    private var session: StatusCallback? = null

    /** Sets the engine up; this stand-in has nothing to set up, so it may be called any number of times. */
    fun init(context: Context) {
    }

    /**
     * Starts a session for [apps] through the server at [ip]; [callback] registers the session's
     * listeners on the StatusCallback it receives. A running session is stopped first. No engine is
     * here to connect, so the session reports connecting and then stopped.
     */
    fun startOpenVpn(
        apps: Set<String>,
        ip: String,
        username: String,
        password: String,
        callback: StatusCallback?.() -> Unit
    ) {
        stopVpn()
        val status = StatusCallback()
        status.callback()
        session = status
        Log.i(TAG, "start $ip for ${apps.size} apps (stand-in: no tunnel)")
        handler.post {
            if (session !== status) return@post
            status.onConnecting?.invoke()
            stopVpn()
        }
    }

    /** Stops the running session, if any; its onStopped listener is called on the main thread. */
    fun stopVpn() {
        val status = session ?: return
        session = null
        handler.post { status.onStopped?.invoke() }
    }

    /** The listeners of one session; a session never connects here, so only connecting and stopped are kept. */
    class StatusCallback {
        internal var onConnecting: (() -> Unit)? = null
        internal var onStopped: (() -> Unit)? = null

        fun setOnConnected(listener: () -> Unit) {
        }

        fun setOnConnecting(listener: () -> Unit) {
            onConnecting = listener
        }

        fun setOnStopped(listener: () -> Unit) {
            onStopped = listener
        }

        fun setReConnecting(listener: () -> Unit) {
        }

        fun setOnTimeChange(listener: (Long) -> Unit) {
        }
    }
}
