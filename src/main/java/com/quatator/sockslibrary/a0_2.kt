package com.quatator.sockslibrary

import android.os.Build
import java.net.NetworkInterface

/**
 * Device values for Socks5ReqData's defaults: a() the MAC, b() the OS version, d() the app version.
 */
object a0_2 {
    object a {
        /** MAC of wlan0, or Android's placeholder where it is hidden or absent. */
        fun a(): String {
            return runCatching {
                NetworkInterface.getByName("wlan0")?.hardwareAddress
                    ?.joinToString(":") { String.format("%02x", it) }
            }.getOrNull() ?: "02:00:00:00:00:00"
        }

        fun b(): Int = Build.VERSION.SDK_INT

        fun d(): String = Utils.getVersionName()
    }
}
