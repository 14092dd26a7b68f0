// Stand-in for libmobile_ysvpn_ar, the native tun2socks engine behind com.quatator.sockslibrary.Tun2SocksJni
// (a device's library that no registry serves). Socks5VpnService runs it only where Tun2SocksJni could not load the
// library (a JVM host such as Robolectric): StartFromJNI reports the engine running and blocks until StopFromJNI,
// as the native call does. It moves no packets.
package com.quatator.sockslibrary

import java.util.concurrent.CountDownLatch

object Tun2SocksEngineStandIn {

    private var stopLatch: CountDownLatch? = null

    /** Blocks the calling (worker) thread while the engine "runs"; returns 0 once StopFromJNI is called. */
    fun StartFromJNI(logPath: String, log_leve: Int, log_size: Int, param: String): Int {
        val latch = CountDownLatch(1)
        synchronized(this) { stopLatch = latch }
        Tun2SocksJni.onNativeAccResult(0, "stand-in engine running")
        latch.await()
        return 0
    }

    fun StopFromJNI(): Int {
        synchronized(this) {
            stopLatch?.countDown()
            stopLatch = null
        }
        return 0
    }
}
