// Host-side stand-in (Robolectric shadow) for libmobile_ysvpn_ar, the native tun2socks engine behind
// com.quatator.sockslibrary.Tun2SocksJni (a device's library that a JVM can't load). The shadow makes Robolectric
// instrument Tun2SocksJni, where its System.loadLibrary call is one of Robolectric's no-op calls; the two external
// functions are these: StartFromJNI reports the engine running and blocks until StopFromJNI, as the native call
// does, and returns 0. It moves no packets.
package com.peldelin.jiasuqi.gameboost.stub.host

import com.quatator.sockslibrary.Tun2SocksJni
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.CountDownLatch

@Implements(Tun2SocksJni::class)
class ShadowTun2SocksJni {

    private var stopLatch: CountDownLatch? = null

    /** Blocks the calling (worker) thread while the engine "runs"; returns 0 once StopFromJNI is called. */
    @Implementation
    fun StartFromJNI(logPath: String, log_leve: Int, log_size: Int, param: String): Int {
        val latch = CountDownLatch(1)
        synchronized(this) { stopLatch = latch }
        Tun2SocksJni.onNativeAccResult(0, "stand-in engine running")
        latch.await()
        return 0
    }

    @Implementation
    fun StopFromJNI(): Int {
        synchronized(this) {
            stopLatch?.countDown()
            stopLatch = null
        }
        return 0
    }
}
