package com.peldelin.jiasuqi.gameboost.util

import java.net.InetAddress
import okhttp3.Dns

/**
 * The DNS resolver of the backup client (AppClientBack): the system's lookup.
 */
class OkHttpDns private constructor() : Dns {
    companion object {
        @JvmField
        val OKHTTP_INSTANCE = OkHttpDns()
    }

    override fun lookup(hostname: String): List<InetAddress> {
        return Dns.SYSTEM.lookup(hostname)
    }
}
