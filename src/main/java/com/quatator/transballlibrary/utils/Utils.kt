/*
 * Groups helpers for the library: app and device details read through the shared
 * AppClient.CONTEXT, logging, toasts, view and result extensions, file and asset I/O, bitmap
 * graying, and checks for running services, Wi-Fi and VPN. Most getters and helpers reach the
 * system through AppClient.CONTEXT, so that context must be set before any of them runs. Apart
 * from oaId, the object keeps no mutable state, and each getter recomputes its value on every
 * read. The top-level functions after the object handle runtime permissions, the overlay check,
 * dp/px conversion and starting a service in the foreground. setForegroundService picks the
 * notification path by API level.
 */
package com.quatator.transballlibrary.utils

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.graphics.Color
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity

import com.permissionx.guolindev.PermissionX

import com.quatator.transballlibrary.base.AppClient
import com.quatator.transballlibrary.base.YResult

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.NetworkInterface
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.Random

object Utils {


    var oaId: String = ""

    /**
     * Logs the receiver at debug level under the given tag, "quatator" by default.
     */
    fun String.logD(tag: String = "quatator") {
        Log.d(tag, this)
    }

    @JvmName("logDMsg")
    fun logD(msg: String, tag: String = "quatator") = msg.logD(tag)

    /**
     * Alphabet that getRandomString samples from, one character at a time.
     */
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890"

    val screenWidth: Int
        get() {
            val windowManager =
                AppClient.CONTEXT.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            // getRealSize reports the full display, including system decoration areas, not only
            // the app window.
            windowManager.defaultDisplay.getRealSize(point)
            return point.x
        }

    val screenHeight: Int
        get() {
            val windowManager =
                AppClient.CONTEXT.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            return point.y
        }

    /**
     * Read from Resources.getSystem() rather than from the app context.
     */
    val screenDensityDpi: Int
        get() = Resources.getSystem().displayMetrics.densityDpi

    val version: Int
        get() {
            var version = 0
            try {
                val manager = AppClient.CONTEXT.packageManager
                val info = manager.getPackageInfo(AppClient.CONTEXT.packageName, 0)
                // From API 28 the long version code is narrowed to Int, and older releases use the
                // versionCode field; any lookup failure leaves 0.
                version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info.longVersionCode.toInt()
                } else {
                    info.versionCode
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return version
        }

    val versionName: String
        get() {
            var version = "0.0.0"
            try {
                val manager = AppClient.CONTEXT.packageManager
                val info = manager.getPackageInfo(AppClient.CONTEXT.packageName, 0)
                // Falls back to "0.0.0" when versionName is null or the lookup throws.
                version = info.versionName ?: version
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return version
        }

    val packgeName: String
        get() {
            // Used only if getPackageInfo throws; otherwise the result is the app's own package
            // name.
            var packgeName = "com.quatator.openlibrary"
            try {
                val manager = AppClient.CONTEXT.packageManager
                val info = manager.getPackageInfo(AppClient.CONTEXT.packageName, 0)
                packgeName = info.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return packgeName
        }

    val deviceBrand: String
        get() {
            return Build.BRAND
        }

    val systemModel: String
        get() {
            return Build.MODEL
        }

    val systemVersion: String
        get() {
            return Build.VERSION.RELEASE
        }

    val platForm: String
        get() = "android"
    /**
     * A random integer from 0 to 9999 as text; appending "" does not change it.
     */
    val roundString: String
        get() = Random().nextInt(10000).toString() + ""
    /**
     * Milliseconds divided by 1000 with truncation gives whole seconds, e.g. 5,999 ms becomes "5".
     */
    val timeStamp: String
        get() = (Date().time / 1000).toString() + ""

    val topApp: String
        get() {
            var currentApp = "";
            val usageStatsManager = AppClient.CONTEXT.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager;
            val time = System.currentTimeMillis();
            // Scans usage events from the last hour (1000 * 60 * 60 = 3,600,000 ms) and keeps the
            // package of the last ACTIVITY_RESUMED event seen, so the result is the most recently
            // resumed app, or "" if there is none.
            val usageEvents = usageStatsManager.queryEvents(time - 1000 * 60 * 60, time);
            // One Event instance is reused, and getNextEvent overwrites its fields on each pass.
            val event = UsageEvents.Event();

            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event?.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    currentApp = event.packageName!!;
                }
            }
            ("topApp result : $currentApp").logD()
            return currentApp;
        }

    /**
     * Any exception from building or showing the toast is logged instead of propagating.
     */
    fun toastSafe(string: String, duration: Int = Toast.LENGTH_SHORT) {
        try {
            Toast.makeText(AppClient.CONTEXT, string, duration).show()
        } catch (e: Exception) {
            e.toString().logD()
        }
    }

    fun View.click(listener: (View) -> Unit) {
        this.setOnClickListener {
            listener(it)
        }
    }

    /**
     * Dispatches on the YResult subtype: Success hands its data to onSuccess, Error hands the
     * exception message (possibly null) to onError, and any other subtype calls neither.
     */
    fun <T> YResult<T>.checkResult(onError: (String?) -> Unit = {}, onSuccess: (T) -> Unit) {
        if (this is YResult.Success) {
            onSuccess(this.data)
        } else if (this is YResult.Error) {
            onError(this.exception.message)
        }
    }

    fun String.md5(): String {
        val mdInst: MessageDigest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8.
        val bytes = this.toByteArray()
        val md5Bytes = mdInst.digest(bytes)
        // Signum 1 reads the digest as a non-negative number, and toString(16) drops leading
        // zeros, so padStart restores the 32-digit width; a digest starting with byte 0x0a yields
        // "0a…" rather than "a…".
        var hexValue: BigInteger = BigInteger(1, md5Bytes)
        val hexString = hexValue.toString(16)
        return hexString.padStart(32, '0')
    }

    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun getMachineImei(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var androidDeviceId: String? = ""
        try {
            val c = tm.javaClass
            // Calls getImei(int) by reflection for slot 0; any exception, including a missing
            // permission, leaves the empty string in place.
            val method_getDeviceId = c.getDeclaredMethod("getImei", Int::class.java)
            method_getDeviceId.isAccessible = true
            androidDeviceId = method_getDeviceId.invoke(tm, 0) as String
        } catch (ignored: Exception) {
        }
        // Cannot be null here: a null return fails the String cast and is caught, so the initial
        // "" survives.
        return androidDeviceId!!
    }
    val androidId: String
        get() = Settings.Secure.getString(
            AppClient.CONTEXT.contentResolver,
            Settings.Secure.ANDROID_ID
        )

    /**
     * GONE also removes the view from layout, unlike INVISIBLE.
     */
    fun View.hide() {
        this.visibility = View.GONE
    }

    fun View.show() {
        this.visibility = View.VISIBLE
    }

    /**
     * 判断网络类型
     * 判断当前是否是Wifi
     */
    fun isWifiActive(icontext: Context): Boolean {
        val context = icontext.applicationContext
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Walks every network, not only the active one, and returns true as soon as any network
        // with type name "WIFI" is connected.
        val info = connectivity.allNetworkInfo
        for (anInfo in info) {
            if (anInfo.typeName == "WIFI" && anInfo.isConnected) {
                return true
            }
        }
        return false
    }

    /**
     * Each of length positions draws a random character from CHARS; a length of 0 or less gives ""
     * because the range is empty.
     */
    fun getRandomString(length: Int): String {
        return (1..length)
            .map { CHARS.random() }
            .joinToString("")
    }

    fun isNull(any: Any?): Boolean {
        return any == null
    }

    /**
     * 判断当前的service是否运行
     * @param cls service的class对象
     * @return 当前的service是否运行
     */
    fun isServiceRunning(cls: Class<*>): Boolean {
        // Delegates to the private overload, which compares the fully qualified class name.
        return isServiceRunning(cls.name)
    }

    /**
     * 关闭后台服务
     * @param cls 后台服务对应的class对象
     */
    fun stopService(cls: Class<*>): Boolean {
        // Returns the platform's stopService result, which is true only when a matching running
        // service was asked to stop.
        val intent = Intent(AppClient.CONTEXT, cls)

        return AppClient.CONTEXT.stopService(intent)
    }

    /**
     * 判断文件是否存在，不存在则创建
     * @param file 需要判断的文件，可以为不存在以及不为文件
     * @return 判断状态
     */
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        // 文件存在则返回是否为文件
        if (file.exists()) {
            // An existing directory at this path gives false and is left untouched.
            return file.isFile
        }
        // 创建不存在的父目录后再创建文件
        return if (!createOrExistsDir(file.parentFile)) {
            false
        } else try {
            // createNewFile returns false if the file appeared between the exists() check and this
            // call.
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断目录是否存在，不存在则创建
     * @param file 需要判断的目录，可以为不存在以及不为目录
     * @return 判断状态
     */
    fun createOrExistsDir(file: File?): Boolean {
        // 如果存在，是目录则返回 true，是文件则返回 false，不存在则返回 mkdir
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }

    /**
     * 将毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间
     */
    fun Long.transToTimeStamp(): String {
        val date: Date = Date(this)
        // A new formatter is built on each call, using the default locale and time zone.
        val time: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        return time
    }

    @Throws(IOException::class)
    fun getAssetFile(fileName: String, context: Context): String {
        val assetManager: AssetManager = context.getAssets()
        val builder = StringBuilder()
        // 先收集全部字节再解码，避免多字节字符被缓冲区截断
        val output = ByteArrayOutputStream()
        assetManager.open(fileName).use { inputStream ->
            val buffer = ByteArray(1024)
            var len = 0
            // read returns -1 at end of stream; each chunk of up to 1024 bytes is copied into
            // output.
            while ((inputStream.read(buffer).also { len = it }) != -1) {
                output.write(buffer, 0, len)
            }
        }
        // String(ByteArray) decodes with the platform default charset.
        builder.append(String(output.toByteArray()))
        return builder.toString()
    }

    fun bitmap2Gray(bmSrc: Bitmap): Bitmap? {
        //得到图片的长和宽
        val width: Int = bmSrc.width
        val height: Int = bmSrc.height
        //创建目标灰度图像
        val bmpGray: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        //创建画布
        val c = Canvas(bmpGray)
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        // Saturation 0 maps each color to a weighted gray while the filter is applied during
        // drawing.
        colorMatrix.setSaturation(0f)
        val f: ColorMatrixColorFilter = ColorMatrixColorFilter(colorMatrix)
        paint.setColorFilter(f)
        //在画布上绘制一张图片
        c.drawBitmap(bmSrc, 0f, 0f, paint)
        return bmpGray
    }

    /**
     * 判断当前的service是否运行
     * @param className service对应的类名
     * @return 当前的service是否运行
     */
    private fun isServiceRunning(className: String): Boolean {
        val manager =
            AppClient.CONTEXT.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On newer Android versions this list covers only the caller's own services, which is
        // enough to check a service of this app.
        val runningServices = manager.getRunningServices(Int.MAX_VALUE)
        // A null or empty list counts as not running.
        if (runningServices == null || runningServices.size == 0) {
            return false
        }
        for (info in runningServices) {
            if (className == info.service.className) {
                return true
            }
        }
        return false
    }


    fun isVpnUsed(): Boolean {
        try {
            val niList: Enumeration<NetworkInterface>? =
                NetworkInterface.getNetworkInterfaces()
            if (niList != null) {
                for (intf in Collections.list(niList)) {
                    // Interfaces that are down or have no addresses are skipped before the name
                    // test.
                    if (!intf.isUp || intf.interfaceAddresses.size == 0) {
                        continue
                    }
                    // Only the names tun0 and ppp0 count as a VPN; an error while listing
                    // interfaces falls through to false.
                    if (intf.name == "tun0" || intf.name == "ppp0") {
                        return true
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

}

fun checkRecordPermission(
    activity: FragmentActivity,
    allGrantedBlock: (() -> Unit)?,
    notAllGranted: (() -> Unit)?
) {
    // Requests storage read, storage write and microphone access together; the callback runs
    // allGrantedBlock only when all three are granted, otherwise notAllGranted, and a null block
    // simply does nothing for that outcome.
    PermissionX.init(activity)
        .permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        .onForwardToSettings { _, _ ->
            Utils.toastSafe("您需要去应用程序设置当中手动开启读写权限")
        }
        .request { allGranted, grantedList, deniedList ->
            if (allGranted) {
                allGrantedBlock?.invoke()
            } else {
                notAllGranted?.invoke()
            }
        }
}

/**
 * 检测当前手机是否有悬浮窗权限
 */
fun checkSuspendedWindowPermission(allGrantedBlock: () -> Unit, notGrantedBlock: () -> Unit) {
    // Runs exactly one of the two blocks, synchronously on the calling thread.
    if (commonROMPermissionCheck()) {
        allGrantedBlock()
    } else {
        notGrantedBlock()
    }
}


/**
 * 通用 rom 悬浮窗权限检测
 */
private fun commonROMPermissionCheck(): Boolean {
    var result = true
    // Below API 23 result stays true, and a reflection failure also leaves true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            val clazz = Settings::class.java
            val canDrawOverlays =
                clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)
            // canDrawOverlays is static, so invoke gets null as its target.
            result = canDrawOverlays.invoke(null, AppClient.CONTEXT) as Boolean
        } catch (e: Exception) {
        }
    }
    return result
}

/**
 * px转dp
 */
fun px2dp(value: Int): Int {
    val scale = AppClient.CONTEXT.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to nearest: at density 2.75, 100 px gives 36.36 + 0.5 =
    // 36.86, which becomes 36 dp.
    return (value / scale + 0.5f).toInt()
}

/**
 * dp转px
 */
fun dp2px(value: Int): Int {
    val scale = AppClient.CONTEXT.resources.displayMetrics.density
    // Same rounding: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
    return (value * scale + 0.5f).toInt()
}

fun setForegroundService(service: Service, desc: String) {

    // A random id from 10000 to 999999 inclusive, so it is never 0, and repeated calls usually
    // differ.
    val id: Int = (10000..999999).random()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startMyOwnForeground(id, service, desc)
    } else {
        // Before API 26 there are no channels, and an empty Notification is passed.
        service.startForeground(id, Notification())
    }
}

@RequiresApi(Build.VERSION_CODES.O)
private fun startMyOwnForeground(id: Int, service: Service, desc: String) {
    // Channel id comes from the service class's simple name plus "_id", so each service class gets
    // its own channel, and creating it again with the same id does not add a second channel.
    val NOTIFICATION_CHANNEL_ID = service.javaClass.simpleName + "_id"

    val channelName = "gameTrans"
    // IMPORTANCE_NONE together with the null sound keeps the channel from alerting the user.
    val chan = NotificationChannel(
        NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE
    )
    chan.lightColor = Color.BLUE
    chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
    chan.setSound(null, null);
    val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.createNotificationChannel(chan)
    val notificationBuilder = NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
    val notification: Notification = notificationBuilder.setOngoing(true)
        .setContentTitle(desc)
        .setPriority(NotificationManager.IMPORTANCE_MIN)
        .setCategory(Notification.CATEGORY_SERVICE)
        .build()
    service.startForeground(id, notification)
}

/**
 * Creates a TextView with this Context, runs init on it and returns it, e.g. context.TextView {
 * text = "Hi" }.
 */
inline fun Context.TextView(init: TextView.() -> Unit): TextView {
    return TextView(this).apply(init)
}
