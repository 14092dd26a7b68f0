package com.peldelin.jiasuqi.gameboost.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.util.logD
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Download service running on a main-thread coroutine scope. A "close" action leaves the
 * foreground and stops the service. Any other action reads a serialized DownLoadGameInfo from the
 * "data" extra and hands it to DownloadGame.downloadGame on the IO dispatcher. After
 * postDelay(1000) it refreshes the notification, showing the DownloadGame.callList count when more
 * than one task is running.
 */
class DownLoadGameService : Service(), CoroutineScope by MainScope() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        logD("downloadService onStartCommand")
        // A null intent, for example a restart without redelivery, is ignored.
        intent?.apply {
            when (action) {
                "close" -> {
                    stopForeground(true)
                    stopSelf()
                }

                else -> {
                    // A missing or non-matching "data" extra makes the cast null, so no download
                    // starts, but the notification is still refreshed.
                    launch(Dispatchers.IO) {
                        (getSerializableExtra("data") as DownLoadGameInfo?)?.let { downloadInfo ->
                            DownloadGame.downloadGame(
                                downloadInfo,
                                this@DownLoadGameService
                            )
                        }
                        postDelay(1000) {
                            DownloadGameUtil.showDownloadNotification(
                                this@DownLoadGameService, if (DownloadGameUtil.DownLoadTaskMoreThanOne()) {
                                    "${DownloadGame.callList.size}个游戏正在下载中..."
                                } else "游戏正在下载中..."
                            )
                        }
                    }
                }
            }
        }

        // If the process is killed, the system restarts the service with the last intent, so the
        // pending download request is delivered again.
        return START_REDELIVER_INTENT
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
