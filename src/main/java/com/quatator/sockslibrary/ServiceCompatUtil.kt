/*
 * Runs a service in the foreground behind an ongoing notification with the app's icon and label,
 * and adds a random pick from an integer range.
 */
package com.quatator.sockslibrary

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import java.util.Random

/**
 * Both ends are included: for 3..5 nextInt gets bound 3, giving 0 to 2, which is shifted to 3 to
 * 5.
 */
internal fun IntRange.random() =
    Random().nextInt((endInclusive + 1) - start) + start

object ServiceCompatUtil {
    private const val CHANNEL_ID = "quatator_vpn"
    private const val NOTIFICATION_ID = 1101

    /**
     * Puts the service in the foreground with an ongoing notification that shows content (Android O+ needs the
     * channel first).
     */
    fun setForegroundService(service: Service, content: String) {
        // Below API 26 there are no channels, and the compat builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(service.applicationInfo.icon)
            .setContentTitle(service.applicationInfo.loadLabel(service.packageManager))
            .setContentText(content)
            .setOngoing(true)
            .build()
        // The fixed id makes repeated calls replace one notification instead of adding more.
        service.startForeground(NOTIFICATION_ID, notification)
    }
}
