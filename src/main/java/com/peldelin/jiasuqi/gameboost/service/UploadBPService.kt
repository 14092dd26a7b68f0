/*
 * Queues analytics events that arrive in start intents and posts them one at a time through the
 * repository, re-queueing any that fail. onStartCommand takes a BuriedPointData extra and sends it
 * into a bounded channel. A coroutine started in onCreate on the IO dispatcher drains that
 * channel, builds a BuriedPointReq with device fields and calls buriedPoint. After three failures
 * in a row, draining pauses until the next start command resets retryTime. When the channel stays
 * empty through two checks over 15 seconds, the channel is cancelled and the service stops itself.
 */
package com.peldelin.jiasuqi.gameboost.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.db.BuriedPointData
import com.peldelin.jiasuqi.gameboost.mode.BuriedPointReq
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.androidId
import com.peldelin.jiasuqi.gameboost.util.deviceBrand
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.systemModel
import com.peldelin.jiasuqi.gameboost.util.systemVersion
import com.peldelin.jiasuqi.gameboost.util.versionName
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * The coroutines run in a MainScope owned by the service, so cancelling it in onDestroy ends them
 * all.
 */
class UploadBPService : Service(), CoroutineScope by MainScope() {
    /**
     * Goes up for each event received and down for each successful upload, so it counts events
     * still pending.
     */
    internal var count = 0
    /**
     * It is reset by a success and by every start command, and at 3 the drain loop stops
     * receiving.
     */
    private var retryTime = 0//重试次数
    /**
     * With 500 items buffered, send suspends until the drain loop receives one.
     */
    private val upLoadChannel = Channel<BuriedPointData>(500)
    private val homeRepository: UserRepository by lazy {
        UserRepository()
    }

    override fun onCreate() {
        super.onCreate()
        count = 0
        // There is one drain loop per service instance, running on the IO dispatcher because it
        // makes network calls.
        launch(Dispatchers.IO) {
            uploadTasks()
        }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Resetting here lets a new event restart a loop that paused after three failures.
        retryTime = 0
        launch {
            // A missing extra is ignored, but an extra of another type makes the cast below throw.
            val data = intent?.getSerializableExtra("data")
            if (data != null) {
                count++
                addUploadTask(data as BuriedPointData)
            }
        }
        // If the process is killed, the system starts the service again with the last intent.
        return START_REDELIVER_INTENT
    }

    /**
     * 添加上传任务
     */
    internal suspend fun addUploadTask(data: BuriedPointData) {
        // After waitingToStop cancels the channel, this send throws instead of queueing.
        upLoadChannel.send(data)
    }

    /**
     * 执行上传任务
     */
    suspend fun uploadTasks() {
        // The first emptiness check waits 100 ms, so an event sent by the first start command is
        // normally already queued.
        delay(100)
        while (true) {
            if (upLoadChannel.isEmpty) {
                waitingToStop()
                return
            }
            // From here on, each pass only sleeps 5 s and receives nothing, until retryTime is
            // reset.
            if (retryTime >= 3) {
                //重试3次就别重试了，如果累计超过500个也不管了
                if (count > 500) {
                    // For example, with 501 events received and none uploaded, the service asks to
                    // stop, and the loop keeps sleeping until onDestroy cancels the scope.
                    stopSelf()
                }
                delay(5000)
                continue
            }
            val data = upLoadChannel.receive()
            try {
                val context = BuriedPointReq.Context(data.action, data.ex1, data.ex2, data.ex3)
                val p = BuriedPointReq.Public(
                    versionName = versionName,
                    deviceBrand = deviceBrand,
                    channel = App.channel,
                    android_id = androidId,
                    systemModel = systemModel,
                    os = "android",
                    systemVersion = systemVersion.toString(),
                    userId = UserInfo.userId,
                )
                // An explicit type wins, and only an empty one is derived from the action prefix.
                var type: String = data.type
                if (type.isEmpty()) {
                    type = getType(data.action)
                }
                val req = BuriedPointReq(context = context, p = p, type = type)
                when(val ref = homeRepository.buriedPoint(req)) {
                    is AkResult.Success -> {
                        ref.data
                        retryTime = 0
                        count--
                    }
                    is AkResult.Error -> {
                        ref.exception.message
                        logD("上传埋点${data.action}失败，次数：$retryTime")
                        retryTime++
                        launch {
                            addUploadTask(data)
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception while building or sending the request counts as a failure in the
                // same way as an Error result.
                retryTime++
                launch {
                    addUploadTask(data)
                }
            } finally {
                // Runs after every item, whether it succeeded or failed, so uploads are spaced at
                // least 300 ms apart.
                delay(300)
            }
        }
    }

    private fun getType(action: String): String {
        // The first matching prefix wins, so longer prefixes must come first:
        // "boost_games_setting_x" gives "boost_games_setting", while "boost_x" gives "boost", and
        // "downloadlist_x" is checked before "download_".
        return if (action.startsWith("app_") || action.startsWith("new_")) {
            "app_info"
        } else if (action.startsWith("protocol_")) {
            "protocol"
        } else if (action.startsWith("update_")) {
            "update"
        } else if (action.startsWith("lead_")) {
            "leaderboard"
        } else if (action.startsWith("main_")) {
            "main"
        } else if (action.startsWith("login_") || action.startsWith("oneclick_")) {
            "login"
        } else if (action.startsWith("boost_games_setting_")) {
            "boost_games_setting"
        } else if (action.startsWith("boost_") || action.startsWith("game_setting")
        ) {
            "boost"
        } else if (action.startsWith("mine_")) {
            "mine"
        } else if (action.startsWith("message_")) {
            "message"
        } else if (action.startsWith("help_")) {
            "help"
        } else if (action.startsWith("store_")) {
            "store"
        } else if (action.startsWith("feedback_")) {
            "feedback"
        } else if (action.startsWith("gameinfo_")) {
            "gameinfo"
        } else if (action.startsWith("apply_")) {
            "apply"
        } else if (action.startsWith("internetprompt_")) {
            "internetprompt"
        } else if (action.startsWith("downloadprompt_")) {
            "downloadprompt"
        } else if (action.startsWith("boostprompt_")) {
            "boostprompt"
        } else if (action.startsWith("downloadlist_")) {
            "downloadlist"
        } else if (action.startsWith("download_")) {
            "download"
        } else if (action.startsWith("install_")) {
            "install"
        } else if (action.startsWith("start_")) {
            "start"
        } else if (action.startsWith("speedlist_")) {
            "speedlist"
        } else if (action.startsWith("localgame_")) {
            "localgame"
        } else if (action.startsWith("speedlist_")) {
            "speedlist"
        } else if (action.startsWith("setting_")) {
            "setting"
        } else if (action.startsWith("package_")) {
            "package"
        } else if (action.startsWith("realname_")) {
            "realname"
        } else if (action.startsWith("stopboost_")) {
            "stopboost"
        } else if (action.startsWith("game_banner_")) {
            "boost"
        } else if(action.startsWith("millionquiz_")) {
            "millionquiz"
        } else {
            // When no prefix matches, an action containing "MIUI" anywhere gets "MIUI" and
            // everything else gets "default".
            if (action.contains("MIUI")) {
                "MIUI"
            } else {
                "default"
            }
        }
    }

    /**
     * 等待停止
     */
    suspend fun waitingToStop() {
        // This method and uploadTasks call each other instead of returning, so draining resumes
        // whenever items arrive during the wait.
        logD("等待..." + upLoadChannel.isEmpty)
        delay(10000)
        if (upLoadChannel.isEmpty) {
            delay(5000)
            if (upLoadChannel.isEmpty) {
                // Once cancelled, the channel no longer accepts sends, and the service then stops
                // itself.
                upLoadChannel.cancel()
                stopSelf()
            } else {
                uploadTasks()
            }
        } else {
            uploadTasks()
        }
    }
}
