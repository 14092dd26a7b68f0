/*
 * Downloads game packages over HTTP with resumable byte ranges into app-private storage, then
 * installs them by file extension: a plain apk goes to the system installer, while apks, xapk and
 * zip archives are unzipped into a per-game folder, their obb folder is moved to external storage
 * and the apk inside is installed. The DownLoadGameInfo record is the shared state: currentSize
 * and totalSize drive resuming and progress, downLoadState and installCount track the install
 * steps, and each change is saved through downLoadInfoDao(). Downloading runs downloadGame, then
 * writeResponseToDisk2, then writeFileFromIS2, and reports through DownloadListener; installApp is
 * called separately afterwards. The notification helpers need the channel from
 * initDownloadNotification on Android 8+, and cancelNotification asks a running
 * DownLoadGameService to close.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.CallResponseData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEvent
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.peldelin.jiasuqi.gameboost.util.toast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ServiceUtils
import com.permissionx.guolindev.PermissionX
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 下载工具类
 */

object DownloadGameUtil {
    /**
     * Holds the notification most recently built by either showDownloadNotification overload; each
     * call overwrites it.
     */
    var notification: Notification? = null
    /**
     * Bytes read from the response stream per loop pass in writeFileFromIS2.
     */
    private const val sBufferSize = 8192

    /**
     * Both notify and startForeground use this id, so each new download notification replaces the
     * previous one in the same slot.
     */
    val DOWNLOAD_NOTIFICATION_ID = 1231231
    /**
     * Notifications are built on this channel id, so on Android 8+ they appear only after
     * initDownloadNotification has created a channel with the same id.
     */
    private val notificationChannelId = "8181011_id"
    /**
     * Set as the data of the ACTION_VIEW intent that showDownloadNotification builds for
     * MainActivity.
     */
    val downloadPageDeeplink = "ak://www.ak.com/download" //指定一个页面跳转

    /**
     * Builds filesDir/<id>.<extension of url>; for example id 7 with a url ending in ".xapk" gives
     * ".../files/7.xapk". installApp and the unzip steps rebuild the path this way, so a download
     * must be saved here to be found later. A null id gives a file name starting with "null.".
     */
    fun getGamePath(id: Int?, url: String?): String {
        return App.CONTEXT.filesDir.absolutePath + "/" + id + "." + FileUtils.getFileExtension(url)
    }

    /**
     * Per-game extraction folder; installHasUnzipApp searches it for the apk and expects the obb
     * folder, named after packageName, inside it.
     */
    fun getUnzipDir(id: Int?): String {
        return "${App.CONTEXT.filesDir.absolutePath}/downloadGame/$id"
    }

    /**
     * 下载动作
     * @param path :  保存位置 包括名称
     */
    fun downloadGame(data: DownLoadGameInfo, path: String, downloadListener: DownloadListener, range: String = "") {
        // Ensures the target file exists, sets the resume offset, sends a ranged request and
        // enqueues it, so the response is handled off the calling thread.
        val file = File(path)
        if (!file.exists()) {
            if (!file.parentFile.exists())
                file.parentFile.mkdir()
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onFail(e)
            }
        }

        // The bytes on disk decide where to resume: a stored currentSize of 5000 with a 3000-byte
        // file resumes at 3000, so no gap is left in the file.
        if (data.currentSize > file.length()) {
            //以文件长度为准
            data.currentSize = file.length()
        }
        // The header asks for everything from the offset to the end; an offset of 0 gives
        // "bytes=0-", the whole file.
        val range =
            (if (data.totalSize == 0L) "" else "") + "bytes=" + data.currentSize + "-"

        // Each download builds its own client with 60-second connect, read and write timeouts, the
        // custom socket factory, and retries on connection failure.
        val client: OkHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(
                60, TimeUnit.SECONDS
            )
            readTimeout(
                60, TimeUnit.SECONDS
            )
            socketFactory(DownloadSocketFactory())
            retryOnConnectionFailure(true)
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                    return chain.proceed(chain.request())
                }
            })
            writeTimeout(
                60, TimeUnit.SECONDS
            )
        }.build()
        // Callbacks run on a new single-thread executor created per download, so onResponse and
        // all disk writing happen off the main thread.
        val retrofit = retrofit2.Retrofit.Builder()
            .baseUrl("https://www.placeholder.example") // 必传不然报错 这个是无效的BaseUrl
            .callbackExecutor(
                Executors.newSingleThreadExecutor()
            ).client(client)
            .build()
            .create(DownloadUtil.DownloadService::class.java)
        // The full data.url is passed to the service method together with the Range header value.
        val call: Call<ResponseBody> =
            retrofit.download(range, data.url)
        logD("range ： $range")
        CallResponseData(data.id, call)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A 200 instead of 206 means the server sent the whole file rather than the
                // requested range, so the offset resets to 0 and writing restarts at the start of
                // the file.
                if (response.code() == 200) data.currentSize = 0
                writeResponseToDisk2(file, response, downloadListener, data)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Network errors and cancelled calls both reach the listener as onFail.
                downloadListener.onFail(t)
            }
        })
        // The call is recorded in DownloadGame.callList, which DownLoadTaskMoreThanOne counts.
        DownloadGame.callList.add(CallResponseData(data.id, call))
    }


    /**
     * True only when more than one call is recorded; any exception while reading the list counts
     * as false.
     */
    fun DownLoadTaskMoreThanOne(): Boolean {
        return try {
            logD(" DownLoadListActivity.callList ${DownloadGame.callList}")
            DownloadGame.callList.size > 1
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 响应写入磁盘
     */
    internal fun writeResponseToDisk2(
        file: File,
        body: Response<ResponseBody>,
        listener: DownloadListener,
        data: DownLoadGameInfo
    ) {
        //从response获取输入流以及总大小
        if (body.body() != null) {
            // Called from the download callback; the response body is the stream that
            // writeFileFromIS2 copies into the file.
            logD("download  从response获取输入流以及总大小")
            // totalSize is taken from the first response only and saved, so later resumed
            // responses, whose Content-Length covers just the remaining range, do not replace the
            // full size.
            if (data.totalSize == 0L) {
                data.totalSize = body.body()!!.contentLength()
                downLoadInfoDao()?.update(data)
            }

            logD("download  totle response.body()!!.contentLength() : ${body.body()!!.contentLength()}")
            // Progress is measured against totalSize, the whole file, not the length of this
            // partial body.
            writeFileFromIS2(
                file = file,
                inputStream = body.body()!!.byteStream(),
                totalLength = data.totalSize,
                data = data,
                downloadListener = listener,
            )
        } else {
            // With no body, the failure is only logged, shown as a toast and stored as the failed
            // state.
            logD("download  从response获取输入流以及总大小0000")
            logD("data  $data")

            toast("下载失败 请重试", true)
            data.downLoadState = GAME_DOWNLOAD_FAILD
            downLoadInfoDao()?.update(data)
        }
    }

    /**
     * 将输入流写入文件
     */
    private fun writeFileFromIS2(
        file: File,
        inputStream: InputStream,
        totalLength: Long,
        downloadListener: DownloadListener,
        data: DownLoadGameInfo
    ) {
        // Opens the file for read/write and seeks to currentSize, so new bytes land after the ones
        // already kept and earlier bytes are not truncated.
        downloadListener.onStart()
        val raf2 = RandomAccessFile(file, "rw")
        raf2.seek(data.currentSize)
        var len: Int
        var buffer = ByteArray(sBufferSize)
        // Starts at the resume offset so reported lengths and percentages cover the whole file,
        // not just this response.
        var currentLength: Long = data.currentSize
        logD("download writeFileFromIS2 currentLength:$currentLength ")
        try {
            // read returns -1 at end of stream. The percentage is computed in Long before toInt,
            // so large files do not overflow: 3,000,000 of 12,000,000 bytes gives 25. A
            // totalLength of 0 throws ArithmeticException on the first chunk, which the catch
            // reports through onFail.
            while (inputStream.read(buffer, 0, sBufferSize).also { len = it } != -1) {
                raf2.write(buffer, 0, len)
                currentLength += len
                downloadListener.onProgress(
                    progress = (100 * currentLength / totalLength).toInt(),
                    cunnentLength = currentLength
                )
            }
            val path = file.absolutePath
            // onFinish runs only when the stream ended normally, and receives the absolute path.
            downloadListener.onFinish(path)

        } catch (e: Exception) {
            // Any read, write or arithmetic error is logged, sent as a download_result event and
            // passed to onFail.
            logD("download IOException $e ")
            e.printStackTrace()
            addBuriedPointEvent("download_result", "Exception:${e.message}")
            downloadListener.onFail(e)
        } finally {
            // Each close has its own try, so an error closing the stream still lets the file be
            // closed.
            try {
                inputStream.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            try {
                raf2.close()
            } catch (e3: IOException) {
                e3.printStackTrace()
            }
        }
    }

    /**
     * 启动安装
     */
    fun installApp(data: DownLoadGameInfo) {
        // The branch follows the extension of the url, the same extension getGamePath put on the
        // saved file.
        when (FileUtils.getFileExtension(data.url)) {
            "apk" -> {
                // Marked as successfully downloaded before any install attempt; that state also
                // lets the user start the install again.
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
                val apkFile = File(getGamePath(data.id, data.url))
                //android 8.0 需要添加权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !App.CONTEXT.packageManager.canRequestPackageInstalls()) {
                    // On Android 8+ without permission to install unknown apps, this package's
                    // settings page opens and no install happens in this call; the result returns
                    // to MainActivity with request code 145, and nothing opens if mainActivity is
                    // null.
                    val packageUri: Uri =
                        Uri.parse("package:${App.CONTEXT.packageName}") //必须添加包名 不然拿不可以位置
                    val intent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        packageUri
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    MainActivity.mainActivity?.startActivityForResult(intent, 145)
                } else {
                    // A missing file is shown as a toast and logged as an install_result event,
                    // with the size formatted to two decimals.
                    if (FileUtils.isFileExists(apkFile)) {
                        AppUtils.installApp(apkFile)
                    } else {
                        toast("安装失败，apk文件不存在", true)
                        addBuriedPointEventV2(
                            "install_result", mapOf(
                                "isSuccess" to false,
                                "error" to "安装失败，apk文件不存在",
                                "game_name" to data.gameName,
                                "package_name" to data.packageName.toString(),
                                "package_size" to ConvertUtils.byte2FitMemorySize(
                                    data.totalSize, 2
                                )
                            ).toJsonString()
                        )
                    }
                }

            }
            "apks" -> {
                requestPermissionAndInstallXAPK(data)
            }
            "xapk" -> {
                requestPermissionAndInstallXAPK(data)
            }
            "zip" -> {
                unZipPackage(data)
            }
            else -> {
                toast("未知的文件类型")
            }
        }

    }

    /**
     * Runs after extraction: marks the game as installing, moves <unzipDir>/<packageName> to
     * external Android/obb/<packageName>, then hands the extracted apk to the installer; if a step
     * cannot continue, the state goes back to successfully downloaded so the install can be
     * retried.
     */
    internal fun installHasUnzipApp(data: DownLoadGameInfo?) {
        if (data != null) {
            data.downLoadState = GAME_DOWNLOAD_INSTALLING
            downLoadInfoDao()?.update(data)
        }

        //将解压好的obb包移动到 文件中
        logD("移动文件")
        // With null data the folder name becomes "null".
        val obbFile =
            File(
                "${
                    Environment.getExternalStorageDirectory().absolutePath
                }/Android/obb/${data?.packageName}"
            )
        logD("移动文件   obbDir ${obbFile.absolutePath}")
        // mkdir creates only the last folder, so Android/obb must already exist.
        if (!obbFile.exists()) {
            obbFile.mkdir()
        }
        logD("src:${FileUtils.getFileByPath("${App.CONTEXT.filesDir.absolutePath}/downloadGame/${data?.id}/${data?.packageName}").isDirectory}")
        logD("dest:${obbFile.isDirectory} ${obbFile.absolutePath}")
        try {
            val obbSrc = "${App.CONTEXT.filesDir.absolutePath}/downloadGame/${data?.id}/${data?.packageName}"
            // A failed move counts as an error only if the source still exists, so an archive with
            // no obb folder goes straight on to the apk install.
            if (!FileUtils.move(
                    obbSrc,
                    obbFile.absolutePath
                ) && FileUtils.isFileExists(obbSrc)
            ) {
                throw IOException("obb move failed")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (data != null) {
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
            }
            return
        }
        logD("移动文件完成")
        logD("安装 ")
        // Despite its name, this is the extraction folder, not an apk file.
        val apkFile =
            File(getUnzipDir(data?.id))
        // listFiles returns null when the folder is missing or unreadable, so the state is reset
        // and nothing is installed.
        if (apkFile.listFiles() == null) {
            if (data != null) {
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
            }
            return
        }
        if (apkFile.exists()) {
            logD("apkfile :${apkFile.listFiles()}")
            logD("apkfile :${apkFile.exists()}")
            var apkName: File? = null

            // Every entry is checked and the last one whose name contains ".apk" wins; names
            // ending ".apks" match as well, and listFiles gives no fixed order.
            apkFile.listFiles()?.let {
                for (file in it) {
                    logD("apkfile :${file.absolutePath}")
                    if (file.name.contains(".apk")) {
                        apkName = file
                    }
                }
            }

            // With no matching entry, nothing is installed, but the state is still set to
            // ZIP_FINISH.
            apkName?.let { AppUtils.installApp(it) }
            if (data != null) {
                data.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
                downLoadInfoDao()?.update(data)
            }
        } else {
            if (data != null) {
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
            }
        }

    }

    /**
     * Handles apks and xapk files: gets install and storage permissions, then extracts the archive
     * and calls installHasUnzipApp.
     */
    private fun requestPermissionAndInstallXAPK(data: DownLoadGameInfo) {
        //android 8.0 需要添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !App.CONTEXT.packageManager.canRequestPackageInstalls()) {
            val packageUri: Uri =
                Uri.parse("package:${App.CONTEXT.packageName}") //必须添加包名 不然拿不可以位置
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                packageUri
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Asks through MainActivity's registered launcher, and resets the state so the install
            // can be started again after permission is given.
            MainActivity.reqInstallAppPermission?.launch(intent)
            data.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(data)
        } else {
            // Needs a live MainActivity; the !! throws if it is null.
            MainActivity.mainActivity!!.let {
                // Asks for the read and write storage permissions; onForwardToSettings runs when
                // the user must grant them in system settings, and the state is reset there too.
                PermissionX.init(it)
                    .permissions(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                    .onForwardToSettings { _, _ ->
                        toast("您需要去应用程序设置当中手动开启读写权限")
                        data.downLoadState = GAME_DOWNLOAD_SUCESS
                        downLoadInfoDao()?.update(data)
                    }
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            // Extraction runs on the IO dispatcher. installCount is raised and
                            // saved before each attempt, and installHasUnzipApp runs only when
                            // unZipFolder returns true.
                            MainScope().launch(Dispatchers.IO) {
                                logD("xapk zip 安装 ")
                                //解压文件到包名中
                                downLoadInfoDao()?.update(data.apply { installCount += 1 })

                                if (data.installCount > 5) data.installCount = 0

                                if (data.installCount <= 5) {
                                    if (DownloadUtil.unZipFolder(
                                        getGamePath(data.id, data.url),
                                        getUnzipDir(data.id)
                                    )) installHasUnzipApp(data)
                                }
                                if (data.installCount > 5) {
                                    toast("安装失败,请联系客服", true)
                                    cancelNotification()
                                }
                            }


                        } else {
                            toast("未获取到对应权限")
                            data.downLoadState = GAME_DOWNLOAD_SUCESS
                            downLoadInfoDao()?.update(data)
                        }
                    }
            }
        }
    }

    /**
     * 请求安装游戏  权限请求
     */
    internal fun requestPermissionAndInstall(data: DownLoadGameInfo) {
        //android 8.0 需要添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !App.CONTEXT.packageManager.canRequestPackageInstalls()) {
            // Same flow as the xapk variant, but it opens the settings page from the application
            // context and runs the extraction in GlobalScope.
            val packageUri: Uri =
                Uri.parse("package:${App.CONTEXT.packageName}") //必须添加包名 不然拿不可以位置
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                packageUri
            ).apply {
                // Starting an activity from a non-Activity context such as App.CONTEXT requires
                // FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            App.CONTEXT.startActivity(intent)
            data.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(data)
        } else {
            PermissionX.init(MainActivity.mainActivity!!)
                .permissions(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                .onForwardToSettings { _, _ ->
                    toast("您需要去应用程序设置当中手动开启读写权限")
                    data.downLoadState = GAME_DOWNLOAD_SUCESS
                    downLoadInfoDao()?.update(data)
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // GlobalScope ties the extraction to no screen lifecycle, so it keeps
                        // running after the activity closes.
                        GlobalScope.launch(Dispatchers.IO) {
                            //解压文件到包名中
                            downLoadInfoDao()
                                ?.update(data.apply { installCount += 1 })


                            if (data.installCount > 5) data.installCount = 0

                            if (data.installCount <= 5) {
                                // Extracts the archive at getGamePath into getUnzipDir, and goes
                                // on to move the obb and install only if that returns true.
                                if (DownloadUtil.unZipFolder(
                                    getGamePath(data.id, data.url),
                                    getUnzipDir(data.id)
                                )) installHasUnzipApp(data)
                            }
                            if (data.installCount > 5) {
                                toast("安装失败,请联系客服", true)
                                cancelNotification()
                            }
                        }
                    } else {
                        toast("未获取到对应权限")
                        data.downLoadState = GAME_DOWNLOAD_SUCESS
                        downLoadInfoDao()?.update(data)
                    }
                }
        }


    }

    /**
     * Zip path: extracts the archive on the IO dispatcher, then hands over to
     * requestPermissionAndInstall. installCount is raised here in memory only and is not saved.
     */
    fun unZipPackage(data: DownLoadGameInfo) {
        // 下载未被解压的zip文件
        val job = MainScope().launch(Dispatchers.IO) {
            data.installCount += 1

            if (data.installCount > 5) data.installCount = 0

            if (data.installCount <= 5) {
                //申请读写权限，并安装
                if (DownloadUtil.unZipFolder(
                    getGamePath(data.id, data.url),
                    getUnzipDir(data.id)
                )) requestPermissionAndInstall(data)
            }

            if (data.installCount > 5) {
                toast("安装失败,请联系客服", true)
                cancelNotification()
            }

        }
        job.invokeOnCompletion {
            job.cancel()
        }
    }

    /**
     * Lets callers build notifications on the same channel that initDownloadNotification creates.
     */
    fun getNotificationChannelId(): String {
        return notificationChannelId
    }

    /**
     * Creates the download channel on Android 8+; later calls with the same id leave its
     * importance unchanged.
     */
    fun initDownloadNotification(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //  一般来说其中的id应该是同一包名下的不同渠道的id，因为一般情况下我们都会主要使用自己程序推送消息，很容易我们想要屏蔽自己的某个渠道。
            val notificationChannel = NotificationChannel(
                notificationChannelId, "下载通知",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            // Without a sound, repeated progress notifications stay silent.
            notificationChannel.setSound(null, null)
            (context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                notificationChannel
            )
        }
    }

    /**
     * 取消下载通知
     */
    fun cancelNotification() {
        // Does anything only while DownLoadGameService is running, sending it the "close" action
        // through startForegroundService; start errors are logged and ignored.
        if (ServiceUtils.isServiceRunning(DownLoadGameService::class.java)) {
            logD("downLoadGameBgService")
            val downLoadGameService = Intent(App.CONTEXT, DownLoadGameService::class.java)
            downLoadGameService.putExtra("data", downLoadGameService.data)
            downLoadGameService.action = "close"
            try {
                ContextCompat.startForegroundService(App.CONTEXT, downLoadGameService)
            } catch (e: Exception) {
                e.message?.let { logD(it) }
            }
        }
    }

    /**
     * 下载通知
     */
    fun showDownloadNotification(context: Service, desc: String = "") {

        // Service overload: builds the same notification as the Context overload and also puts the
        // service in the foreground.
        val resultIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(downloadPageDeeplink),
            context,
            MainActivity::class.java
        )
        val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(resultIntent)
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }
// Create the notification and set the intent
        notification = NotificationCompat.Builder(context, notificationChannelId)
            .setSmallIcon(R.mipmap.ic_game_icon_default)
            .setContentTitle(desc)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0, Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setAutoCancel(true)
            .build()
        // 将设置好的Notification对象传入 NotificationMananger 的 notify()方法，就会将通知以一个图标形式显示
        NotificationManagerCompat.from(context).notify(DOWNLOAD_NOTIFICATION_ID, notification!!)
        // A service started with startForegroundService must call startForeground promptly; using
        // the posted id makes that notification the service's foreground one.
        context.startForeground(
            DOWNLOAD_NOTIFICATION_ID,
            notification
        )
    }

    /**
     * Posts or replaces the download notification without touching any service state.
     */
    fun showDownloadNotification(context: Context, desc: String = "") {
        val resultIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(downloadPageDeeplink),
            context,
            MainActivity::class.java
        )

        val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(resultIntent)
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        }

// Create the notification and set the intent
        notification = NotificationCompat.Builder(context, notificationChannelId)
            .setSmallIcon(R.mipmap.ic_game_icon_default)
            .setContentTitle(desc)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 0, Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setAutoCancel(true)
            .build()
        // 将设置好的Notification对象传入 NotificationMananger 的 notify()方法，就会将通知以一个图标形式显示
        NotificationManagerCompat.from(context).notify(DOWNLOAD_NOTIFICATION_ID, notification!!)
    }


    /**
     * Loads the stored record by id and passes it to the background download service; an unknown
     * id or a null dao does nothing.
     */
    fun reDownLoadGame(id: Int) {
        val data = downLoadInfoDao()?.getGameById(id)
        if (data != null) {
            DownloadGame.downLoadGameBgService(data)
        }
    }

    /**
     * 检查 application是否有 obb 文件读取权限
     */
    fun hasDocumentFileObbPathPermission(path: String = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb"): Boolean {
        // Returns true on the first persisted URI grant whose string equals path exactly, so any
        // difference in encoding counts as no match.
        App.CONTEXT.contentResolver.persistedUriPermissions.forEach { persistedUriPermission ->
            logD("persistedUriPermission.uri.toString() : ${persistedUriPermission.uri.toString()}")
            if (persistedUriPermission.uri.toString() == path) {
                return true
            }
        }
        return false
    }
}
