/*
 * Gathers helpers used across the SOCKS library: JSON and MD5 encoding, a SOCKS5 username/password
 * request builder, time formatting, device and app identity lookups, and connectivity checks. Most
 * identity and version lookups read through ConnectionManager's CONTEXT or application, so that
 * must be set before they are called. Failures are mostly absorbed: the exception is printed or
 * swallowed and an empty string, zero, false or a fixed fallback comes back. The exception is
 * getAssetFile, which lets IOException reach the caller. The two network-interface scans share one
 * filter: only interfaces that are up and have an address are considered.
 */
package com.quatator.sockslibrary

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager

import com.google.gson.Gson
import com.quatator.sockslibrary.utils.TransformUtils

import java.io.IOException
import java.math.BigInteger
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.Random

object Utils {
    var oaId = ""

    /**
     * Returns an empty string instead of throwing when Gson cannot serialize the object.
     */
    fun toJsonString(data: Any): String {
        return try {
            Gson().toJson(data)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Builds the SOCKS5 username/password request: version byte 0x01, receiver length, receiver
     * bytes, password length, password bytes. For receiver "user" and password "pw" the 9-byte
     * result is [1, 4, u, s, e, r, 2, p, w]. Each length is stored in one byte, so only its low 8
     * bits are kept.
     */
    fun ByteArray.mergeWithPassword(passwordByteArray: ByteArray): ByteArray {
        val newData = ByteArray(this.size + passwordByteArray.size + 3)
        newData[0] = 0x01.toByte()
        newData[1] = this.size.toByte()
        System.arraycopy(this, 0, newData, 2, this.size)
        newData[2 + this.size] = passwordByteArray.size.toByte()
        System.arraycopy(passwordByteArray, 0, newData, 3 + this.size, passwordByteArray.size)
        return newData
    }

    /**
     * 将秒换算成分钟与小时的的方法
     */
    fun Int.timerFormat(): String {
        // Splits total seconds by integer division. For 3725 this gives hour 1, minute 2 and
        // second 5, so the result is "1小时2分05秒". Only the seconds get a leading zero.
        var hour = (this / 3600).toString() // 获取小时
        var minute = ((this - hour.toInt() * 3600) / 60).toString() // 获取分钟
        var second1 = (this - hour.toInt() * 3600 - minute.toInt() * 60).toString() // 获取秒
        if (hour.length < 2) {
            hour = hour
        }
        if (minute.length < 2) {
            minute = minute
        }
        if (second1.length < 2) {
            second1 = "0$second1"
        }
        val time: String = "${hour}小时${minute}分$second1" + "秒"
        return time
    }

    fun getSystemVersion(): String {
        return android.os.Build.VERSION.RELEASE
    }

    fun getMachineImei(context: Context): String {
        // Below Android O it returns an empty string without querying, because getImei needs API
        // 26.
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.O) {
            return ""
        }

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                // Reads the IMEI of slot 0. Any exception, such as a missing phone permission,
                // gives an empty string.
                return manager.getImei(0)
            }catch (e : Exception)
            {
                return ""
            }
        }

        return ""
    }


    /**
     * Int类型转换为byte[]类型
     */
    fun Int.toByteArray(): ByteArray {
        return TransformUtils.int2Bytes(this)
    }


    fun String.md5(): String {
        //创建一个提供信息摘要算法的对象，初始化为md5算法对象
        val md = MessageDigest.getInstance("MD5")
        //计算后获得字节数组,这就是那128位了
        val bytes = md.digest(this.toByteArray())
        //转换为16进制字符串，不足32位时前面补0
        return BigInteger(1, bytes).toString(16).padStart(32, '0')
    }


    /**
     * 判断服务是否开启
     */
    fun isServiceRunning(cls: Class<*>): Boolean {
        // Matching uses the fully qualified class name, which the private overload compares with
        // each running service.
        val SERVICE_NAME: String = cls.name
        val isRunning: Boolean = isServiceRunning(SERVICE_NAME)
        return isRunning
    }

    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    private fun isServiceRunning(className: String): Boolean {
        // Depends on ConnectionManager.application being set. The list is scanned in order, and
        // the first service whose component class name matches returns true.
        val activityManager = ConnectionManager.application?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取运行的服务,参数表示最多返回的数量
        val runServiceList = activityManager.getRunningServices(Integer.MAX_VALUE)
        //判断服务列表是否为空
        //为空就返回false
        if (runServiceList == null || runServiceList.size == 0) {
            return false
        }
        var tmp: ActivityManager.RunningServiceInfo?
        //遍历服务列表
        for (i in runServiceList) {
            tmp = i
            //判断服务类名是否相同
            if (className == tmp.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * 检测WIFI是否已连接
     */
    fun isWifiActive(icontext: Context): Boolean {
        // Checks every network the manager reports, not only the active one. It returns true as
        // soon as one entry of type "WIFI" is connected.
        val connectivityManager = icontext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.allNetworkInfo
        if (info != null) {
            for (i in info) {
                if (i.typeName == "WIFI" && i.isConnected) {
                    return true
                }
            }
        }
        return false
    }

    @Throws(IOException::class)
    fun getAssetFile(fileName: String, context: Context): String {
        val builder = StringBuilder()
        // `use` closes the reader even when a read throws. A missing asset raises IOException to
        // the caller.
        context.assets.open(fileName).reader(Charsets.UTF_8).use { reader ->
            val buffer = CharArray(1024)
            // read returns -1 at end of stream. Until then, each chunk of up to 1024 chars is
            // appended in order.
            var readSize = reader.read(buffer)
            while (readSize != -1) {
                builder.append(buffer, 0, readSize)
                readSize = reader.read(buffer)
            }
        }
        return builder.toString()
    }

    fun getSystemModel(): String {
        return android.os.Build.MODEL
    }

    fun getDeviceBrand(): String {
        return android.os.Build.BRAND
    }

    fun getAndroidId(): String {
        // Reads the ANDROID_ID secure setting through ConnectionManager.CONTEXT's content
        // resolver.
        return Settings.Secure.getString(
            ConnectionManager.CONTEXT.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    fun getVersion(): Int {
        var versionCode = 0
        try {
            val packageInfo = ConnectionManager.CONTEXT.packageManager.getPackageInfo(
                ConnectionManager.CONTEXT.packageName,
                0
            ) //对应manifest
            // From Android P longVersionCode is used, and toInt keeps only its low 32 bits. Older
            // versions use the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.longVersionCode.toInt()
            } else {
                versionCode = packageInfo.versionCode
            }
        } catch (e: java.lang.Exception) {
            // On failure it prints the trace and the method returns 0.
            e.printStackTrace()
        }
        return versionCode
    }

    fun getVersionName(): String {
        var versionName = ""
        try {
            val packageInfo = ConnectionManager.CONTEXT.packageManager.getPackageInfo(
                ConnectionManager.CONTEXT.packageName,
                0
            ) //对应manifest
            // A null versionName becomes an empty string, while a failed lookup returns "0.0.0"
            // instead.
            versionName = packageInfo.versionName ?: ""
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return "0.0.0"
        }
        return versionName
    }

    fun getPackgeName(): String {
        var packagename = ""
        try {
            val packageInfo = ConnectionManager.CONTEXT.packageManager.getPackageInfo(
                ConnectionManager.CONTEXT.packageName,
                0
            ) //对应manifest
            packagename = packageInfo.packageName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Fixed fallback package name when the lookup throws.
            return "com.quatator.openlibrary"
        }
        return packagename
    }

    fun getRoundString(): String {
        // A decimal number from 0 to 9999 with no zero padding, so its length varies from 1 to 4
        // characters.
        return "${Random().nextInt(10000)}"
    }

    fun getTimeStamp(): String {
        // Seconds since the epoch, found by dropping the milliseconds. For example, 12345678 ms
        // gives "12345".
        return "${Date().time / 1000}"
    }

    fun getRandomString(length: Int): String {
        val baseStr = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890"
        // Each character is drawn independently from baseStr. A length of zero or less gives an
        // empty string, because the range is then empty.
        return (1..length)
            .map { baseStr.random() }
            .joinToString("")
    }

    fun getPlatForm(): String {
        return "android"
    }

    fun isVpnUsed(): Boolean {
        try {
            val niList: Enumeration<*> = NetworkInterface.getNetworkInterfaces()
            niList.let {
                val intf = Collections.list(niList) as List<NetworkInterface>
                for (networkInterface in intf) {
                    // Skips interfaces that are down or have no address, so a tunnel that exists
                    // but is not active does not count.
                    if (!networkInterface.isUp || networkInterface.interfaceAddresses.size == 0) {
                        continue
                    }
                    // Compares against the tunnel name held by Socks5VpnService. Any error during
                    // enumeration is printed, and the method reports false.
                    if (Socks5VpnService.tunName == networkInterface.name) {
                        return true
                    }
                }
            }

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return false
    }

    fun getTunName(): String {
        try {
            val niList: Enumeration<*> = NetworkInterface.getNetworkInterfaces()
            niList.let {
                val intf = Collections.list(niList) as List<NetworkInterface>
                for (networkInterface in intf) {
                    if (!networkInterface.isUp || networkInterface.interfaceAddresses.size == 0) {
                        continue
                    }
                    // Returns the first active interface whose name contains "tun", which need not
                    // be this library's own tunnel. An empty string means none was found or
                    // enumeration failed.
                    if (networkInterface.name?.contains("tun") == true) {
                        return networkInterface.name
                    }
                }
            }

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return ""
    }

    // 日志输出已关闭
    fun logD(msg: String, tag: String = "quatator") {
    }

}
