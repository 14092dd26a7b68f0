/*
 * Shows, updates and removes one ongoing notification while a boost runs. initAccNotification
 * creates a silent low-importance channel on API 26 and up, then posts the first text.
 * updateAccNotification rebuilds the notification with a new title and content.
 * closeAccNotification cancels it. All three share one channel id and one notification id, so each
 * update replaces the notification on screen instead of adding a second one.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R

// 加速中的通知栏
private const val accNotificationChannelId = "8181012_id"
/**
 * Shared by notify and cancel, so closeAccNotification only removes what updateAccNotification
 * posted under this same id.
 */
private const val ACC_NOTIFICATION_ID = 1231232

/**
 * 加速成功后显示通知
 */
fun Context.initAccNotification() {
    // Channels exist only from API 26; on older systems the channel id given to the builder is
    // ignored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(accNotificationChannelId, "加速通知", NotificationManager.IMPORTANCE_LOW)
        // No sound on the channel, so the frequent updates never make a noise.
        channel.setSound(null, null)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }
    // Posts right away with empty content; the text appears on the next updateAccNotification
    // call.
    updateAccNotification("正在为您加速", "")
}

@JvmName("initAccNotificationOf")
fun initAccNotification(context: Context) = context.initAccNotification()

/**
 * 更新通知的标题和内容（加速时长）
 */
fun updateAccNotification(title: String, content: String) {
    // setOngoing stops the user from swiping it away, and setOnlyAlertOnce keeps each refresh from
    // alerting again.
    val notification = NotificationCompat.Builder(App.CONTEXT, accNotificationChannelId)
        .setSmallIcon(R.mipmap.ic_game_icon_default).setContentTitle(title).setContentText(content)
        .setOngoing(true).setOnlyAlertOnce(true)
        .setCategory(NotificationCompat.CATEGORY_SERVICE).build()
    NotificationManagerCompat.from(App.CONTEXT).notify(ACC_NOTIFICATION_ID, notification)
}

/**
 * 停止加速后关闭通知
 */
fun closeAccNotification() {
    NotificationManagerCompat.from(App.CONTEXT).cancel(ACC_NOTIFICATION_ID)
}
