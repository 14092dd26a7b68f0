package com.quatator.transballlibrary.utils

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity

import com.permissionx.guolindev.PermissionX
import com.quatator.transballlibrary.base.AppClient

fun checkRecordPermission(
    activity: FragmentActivity,
    allGrantedBlock: (() -> Unit)?,
    notAllGranted: (() -> Unit)?
) {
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
fun checkSuspendedWindowPermission(hasPermission: () -> Unit, noPermission: () -> Unit) {
    if (commonROMPermissionCheck()) {
        hasPermission()
    } else {
        noPermission()
    }
}


/**
 * 通用 rom 悬浮窗权限检测
 */
private fun commonROMPermissionCheck(): Boolean {
    var result = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            val clazz = Settings::class.java
            val canDrawOverlays =
                clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)
            // canDrawOverlays is static, so it is invoked with a null receiver. Any exception
            // leaves result true, as does any SDK below M.
            result = canDrawOverlays.invoke(null, AppClient.CONTEXT) as Boolean
        } catch (e: Exception) {
        }
    }
    return result
}

/**
 * px转dp
 */
fun Int.px2dp(): Int {
    val scale = AppClient.CONTEXT.resources.displayMetrics.density
    // Adding 0.5 before truncation rounds to nearest for non-negative values: 100 px at density
    // 3.0 gives 33.83, so 33.
    return (this / scale + 0.5f).toInt()
}

/**
 * dp转px
 */
fun Int.dp2px(): Int {
    val scale = AppClient.CONTEXT.resources.displayMetrics.density
    // For example 10 dp at density 2.75 gives 28.0, so 28 px.
    return (this * scale + 0.5f).toInt()
}

fun setForegroundService(service: Service, desc: String) {

    // startForeground rejects an id of 0; this range never yields 0, and each call draws a new id.
    val id: Int = (10000..999999).random()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startMyOwnForeground(id, service, desc)
    } else {
        // Below O there are no channels, so a bare Notification is used.
        service.startForeground(id, Notification())
    }
}

@RequiresApi(Build.VERSION_CODES.O)
private fun startMyOwnForeground(id: Int, service: Service, desc: String) {
    // One channel per service class; recreating an existing channel does not change its
    // importance.
    val NOTIFICATION_CHANNEL_ID = service.javaClass.simpleName + "_id"

    val channelName = "gameTrans"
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

inline fun Context.TextView(init: TextView.() -> Unit): TextView {
    return TextView(this).apply(init)
}
