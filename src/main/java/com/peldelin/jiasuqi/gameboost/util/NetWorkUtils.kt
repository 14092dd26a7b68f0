/*
 * Gathers network facts from stateless companion helpers. It reports whether a connection is
 * active, latency to a host (shell ping, one-byte UDP round trip or TTL-1 ping), neighbours
 * reachable on the hotspot interface, hotspot state, DHCP and DNS values, Wi-Fi signal and name,
 * subnet mask, local IPv4 address, and whether a tun0 or ppp0 interface is up. Shell-based probes
 * start a process, wait for it to exit and then read its output. Most helpers turn errors into
 * fallback values such as "300 ms", "" or -1 instead of throwing.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.content.Context
import android.content.Context.WIFI_SERVICE
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.peldelin.jiasuqi.gameboost.App
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.UnknownHostException
import java.util.Collections
import java.util.regex.Pattern

class NetWorkUtils {
    companion object {

        @Suppress("DEPRECATION")
        fun isNetworkAvailable(context: Context): Boolean {
            val connect =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connect.activeNetworkInfo
            return networkInfo != null && networkInfo.isAvailable
        }

        /**
         * Returns null when there is no active network.
         */
        fun GetNetwork(context: Context): NetworkInfo? {
            val connect =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connect.activeNetworkInfo
        }

        /**
         * Sends one echo (-c 1) with a 2-second deadline (-w 2); exit code 0 means a reply
         * arrived. An empty host, a non-zero exit or an exception all report "300 ms" as the time.
         */
        fun ping(host: String): PingResult {
            if (host.isEmpty()) {
                return PingResult(false, "300 ms", "")
            }
            return try {
                val process =
                    Runtime.getRuntime().exec("ping -c 1 -w 2 $host")
                process.waitFor()
                val buffreader =
                    BufferedReader(InputStreamReader(process.inputStream))
                val pingTxt = buffreader.readText()

                // On success, time and ttl are parsed from the output; on failure, the raw output
                // goes in the third slot instead.
                if (process.exitValue() == 0) {
                    PingResult(true, getPingTime(pingTxt), getPingTTL(pingTxt))
                } else {
                    PingResult(false, "300 ms", pingTxt)
                }
            } catch (e: Exception) {
                PingResult(false, "300 ms", "")
            }
        }



        /**
         * Measures one round trip of a one-byte datagram to port 8000. The 300 ms socket timeout
         * bounds the wait for a reply, and a timeout or other error inside the try returns "300
         * ms". Socket creation and host lookup come before the try, so an unresolvable ip throws
         * to the caller.
         */
        fun pingUdp(ip: String): String {
            val mClient = DatagramSocket()
            mClient.soTimeout = 300
            val address = InetAddress.getByName(ip)
            val data = "1"
            val packet = DatagramPacket(data.toByteArray(), "1".toByteArray().size, address, 8000)
            return try {
                val s = System.currentTimeMillis()
                // client_socket 发送数据
                mClient.send(packet)
                packet.length = packet.data.size
                val buf = ByteArray(1024)
                val packet1 = DatagramPacket(buf, buf.size)
                mClient.receive(packet1)
                val server_data = String(packet1.data, packet1.offset, packet1.length)
                val e = System.currentTimeMillis()
                mClient.close()
                // Elapsed time covers the send and the blocking receive; sent at 1000 and received
                // at 1042 gives "42 ms".
                val l = e - s
                "$l ms"
            } catch (e: Exception) {
                mClient.close()
                "300 ms"
            }
        }

        /**
         * -t 1 limits the probe to one hop. The result is the wall-clock time of the whole ping
         * process, process start included, not a parsed round trip. The output is read only for
         * logging, and -1 means an empty host or an exception.
         */
        fun pingTtl1(host: String): Long {
            if (host.isEmpty()) {
                return -1
            }
            return try {

                logD("host : $host")
                val start = System.currentTimeMillis()

                val process =
                    Runtime.getRuntime().exec("ping -c 1 -w 2 -t 1 $host")

                process.waitFor()
                val buffreader =
                    BufferedReader(InputStreamReader(process.inputStream))
                var pingTxt = buffreader.readText()

                logD("pingTxt : $pingTxt")


                val endTime = System.currentTimeMillis()
                endTime - start
            } catch (e: Exception) {
                -1
            }
        }

        private fun getPingTime(result: String): String {
            // time=.* runs to the end of the line because . does not match a newline. For "ttl=57
            // time=12.3 ms" the result is "12.3 ms"; with no match it is "".
            val pattern = Pattern.compile("time=.*")
            val matcher = pattern.matcher(result)
            return if (matcher.find()) {
                val rttStr = matcher.group()
                rttStr.replace("time=", "")
            } else {
                ""
            }
        }

        private fun getPingTTL(result: String): String {
            // For "ttl=57 time=12.3 ms" this returns "57".
            val pattern = Pattern.compile("ttl=\\d*")
            val matcher = pattern.matcher(result)
            return if (matcher.find()) {
                val ttlStr = matcher.group()
                ttlStr.replace("ttl=", "")
            } else {
                "300 ms"
            }
        }

        fun getConnectIp(): ArrayList<String> {
            val arrayList = arrayListOf<String>()
            try {
                val process = Runtime.getRuntime().exec("ip neigh show")
                process.waitFor()
                val result = BufferedReader(InputStreamReader(process.inputStream))
                var line: String?
                while (result.readLine().also { line = it } != null) {
                    val item =
                        line?.split(" +".toRegex())?.toTypedArray()
                    if (item != null && item.size >= 4 && line?.contains("REACHABLE") == true && line?.contains(
                            "ap0"
                        ) == true
                    ) {
                        //                    在线设备

                        arrayList.add(item[0])

                    }

                }
            } catch (e: Exception) {

            }
            return arrayList
        }

        /**
         * Reads hotspot state through reflection on WifiManager's getWifiApState method and
         * WIFI_AP_STATE_ENABLED field, which are not public API. Any of the four caught reflection
         * errors gives false.
         */
        fun isWifiApOpen(context: Context): Boolean {
            try {
                val manager =
                    context.getSystemService(WIFI_SERVICE) as WifiManager
                val method = manager.javaClass.getDeclaredMethod("getWifiApState")
                val state = method.invoke(manager) as Int
                val field: Field = manager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
                val value = field[manager] as Int
                return state == value
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }
            return false
        }

        fun getDhcpInfo(): DhcpInfo {
            val wifimanager =
                App.CONTEXT.applicationContext.getSystemService(WIFI_SERVICE) as WifiManager

            // dhcpInfo is read twice, once for the log and once for the return value.
            logD("dhcpInfo : ${wifimanager.dhcpInfo}")

            return wifimanager.dhcpInfo

        }

        /**
         * Reads the system property dhcp.eth0.<name>, dns1 by default. An empty or missing value,
         * or an IOException, gives "". The finally block closes the reader and destroys the
         * process on every path.
         */
        fun getLocalDNS(name: String = "dns1"): String {
            var inputStream: BufferedReader? = null
            var result = ""
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec("getprop dhcp.eth0.$name")
                inputStream = BufferedReader(InputStreamReader(process.inputStream));
                val dns = inputStream.readLine()
                if (!dns.isNullOrEmpty()) {
                    result = dns
                }
            } catch (ex: IOException) {
                logD("dns error : ${ex.message}")
            } finally {
                try {
                    inputStream?.close();
                } catch (e: IOException) {
                }
                process?.destroy();
            }
            return result
        }

        fun getCurrentNetworkRssi(mContext: Context): String {
            val wifiManager =
                mContext.getSystemService(WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo //获取当前WiFi的连接信息
            // Signal strength of the current Wi-Fi connection in dBm, returned as text.
            return wifiInfo.rssi.toString()

        }

        fun getCurrentNetworkName(mContext: Context): String {
            val wifiManager =
                mContext.getSystemService(WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo //获取当前WiFi的连接信息
            return wifiInfo.ssid.toString()

        }

        @Throws(UnknownHostException::class)
        private fun Int.getDnsStr(): String {
            val bArr = BigInteger.valueOf(this.toLong()).toByteArray()
            val byName = InetAddress.getByAddress(bArr)!!
            return byName.toString().replace("/", "")
        }

        fun getIpAddrMask(): String {
            try {
                val enumeration = NetworkInterface.getNetworkInterfaces()
                while (enumeration.hasMoreElements()) {
                    val networkInterface = enumeration.nextElement()
                    if (networkInterface.isUp) {
                        for (interfaceAddress in networkInterface.interfaceAddresses) {
                            if (interfaceAddress.address is Inet4Address &&
                                "127.0.0.1" != interfaceAddress.address.hostAddress
                            ) {
                                return calcMaskByPrefixLength(interfaceAddress.networkPrefixLength.toInt())
                            }
                        }
                    }
                }
            } catch (ex: SocketException) {
                ex.printStackTrace()
            }
            return ""
        }

        fun calcMaskByPrefixLength(length: Int): String {
            // Infix shl binds looser than minus, so this is -1 shifted left by (32 - length); for
            // length 24 that leaves the top 24 bits set, 0xFFFFFF00. A shift by 32 would leave -1,
            // so length 0 gives mask 0.
            var mask = if (length == 0) 0 else -0x1 shl 32 - length
            var partsNum = 4
            var partsMask = 0xff
            val partsRet = IntArray(partsNum)

            for (i in 0 until partsNum) {
                partsRet[partsNum - i - 1] = mask shr i * 8 and partsMask
            }
            var ret = partsRet[0].toString()
            for (i in 1 until partsNum) {
                ret = ret.plus(".").plus(partsRet[i])
            }
            return ret
        }

        fun getLocalIp(): String {
            try {
                val enumeration = NetworkInterface.getNetworkInterfaces()
                while (enumeration.hasMoreElements()) {
                    val networkInterface = enumeration.nextElement()
                    val enumIpAddress = networkInterface.inetAddresses
                    while (enumIpAddress.hasMoreElements()) {
                        val inetAddress = enumIpAddress.nextElement()
                        if (!inetAddress.isLoopbackAddress &&
                            inetAddress is Inet4Address
                        ) {
                            return inetAddress.getHostAddress()
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return "1.1.1.1"
        }


        /**
         * Treats an up interface named tun0 or ppp0 that has at least one address as an active
         * VPN. Any Throwable while listing gives false.
         */
        fun isVpnUsed(): Boolean {
            try {
                val niList = NetworkInterface.getNetworkInterfaces()
                if (niList != null) {
                    for (intf in Collections.list(niList)) {
                        if (!intf.isUp || intf.interfaceAddresses.size == 0) {
                            continue
                        }
                        if ("tun0" == intf.name || "ppp0" == intf.name) {
                            return true // The VPN is up
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return false
        }

    }
}
