/*
 * Downloads game packages over HTTP with Retrofit and OkHttp into the app cache, then installs
 * them as an apk, unpacks a zip, or hands an xapk or apks file to an installer. In the resumable
 * path, download2 builds a Range header from the DownLoadGameInfo's currentSize and adds the Call
 * to DownloadGame.callList. On response, writeResponseToDisk2 resets or fills totalSize, and
 * writeFileFromIS2 writes at that offset through RandomAccessFile while reporting to the
 * DownloadListener. After a download, installApp or installAllTypeApk dispatch on the url's file
 * extension. The zip route runs unZipPackage, unZipFolder, requestPermisstionAndInstall and then
 * installHasUnzipApp, and each stage saves downLoadState through downLoadInfoDao. The notification
 * helpers share the notification field, the channel id and the notification id.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.CallResponseData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.permissionx.guolindev.PermissionX
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

object DownloadUtil {

    /**
     * Chunk size for the copy loops in writeFileFromIS and writeFileFromIS2; each read returns at
     * most 8192 bytes, so progress is reported at most once per chunk.
     */
    private const val sBufferSize = 8192
    /**
     * Holds the most recent notification built by either showDownloadNotification overload; each
     * call overwrites it.
     */
    var notification: Notification? = null
    /**
     * The channel registered by initDownloadNotification and the channel named by both
     * notification builders must be this same id.
     */
    val notificationChannelId = "8181011_id"
    /**
     * Shared by notify and startForeground, so posting again with this id replaces the single
     * download notification instead of adding another.
     */
    val DOWNLOAD_NOTIFICATION_ID = 1231231

    /**
     * Starts a one-shot download of url with no Range header; the response body is written from
     * byte 0 by writeFileFromIS, and a network failure goes straight to onFail.
     */
    fun download(
        url: String?, path: String, downloadListener: DownloadListener, range: String = "bytes=0-"
    ) {
        // Retrofit requires a base URL even though DownloadService passes the full address with
        // @Url, which replaces it; the single-thread callback executor runs onResponse off the
        // main thread, so the blocking file copy does not run on it.
        val retrofit = Retrofit.Builder().baseUrl("https://www.placeholder.example")
            .callbackExecutor(Executors.newSingleThreadExecutor()).build()
        retrofit.create(DownloadService::class.java).download(url)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    writeResponseToDisk(path, response, downloadListener)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    downloadListener.onFail(t)
                }
            })

    }

    interface DownloadService {

        @GET
        @Streaming
        fun download(@Url url: String?): Call<ResponseBody>

        /**
         * A value such as "bytes=1048576-" asks for everything from byte 1048576 onward; a server
         * that ignores it replies 200 with the full file, a case that writeResponseToDisk2
         * handles.
         */
        @Streaming
        @GET
        fun download(@Header(value = "Range") range: String, @Url url: String?): Call<ResponseBody>

    }

    /**
     * 获得游戏的路径
     */
    fun getGamePath(id: Int?, url: String?): String {

        // For example, id 12 and a url ending in "game.apk" give "<cacheDir>/12.apk"; installApp,
        // installAllTypeApk and unZipPackage use the same formula to find the file again, and the
        // extension chooses their branch.
        return App.CONTEXT.cacheDir.absolutePath + "/" + id + "." + FileUtils.getFileExtension(url)
    }

    /**
     * 获得游戏的解压后的路径
     */
    fun getUnzipDir(id: Int?): String {
        // For example, id 12 gives "<cacheDir>/downloadGame/12"; installHasUnzipApp looks for the
        // obb folder and the apk inside this directory.
        return App.CONTEXT.cacheDir.absolutePath + "/" + "downloadGame" + "/" + id
    }

    /**
     * 专用于断点下载的方法
     */
    fun download2(
        data: DownLoadGameInfo, path: String, downloadListener: DownloadListener, range: String = ""
    ) {
        // Makes sure the target file exists before the request is sent; a failure to create it is
        // reported through onFail.
        val file = File(path)
        if (!file.exists()) {
            // mkdir creates only the immediate parent; paths from getGamePath sit directly in
            // cacheDir.
            if (!file.parentFile.exists()) {
                file.parentFile.mkdir()
            }
            try {
                file.createNewFile() // 创建文件
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onFail(e)
            }
        }

        //文件大小发生变动时，以文件最后修改的大小为准，重新设置已下载大小
        if (data.currentSize > file.length()) {
            // For example, a record that says 5,000,000 bytes while the file holds 4,200,000
            // resumes from 4,200,000, so no gap is left in the file.
            data.currentSize = file.length()
        }

        //设置从哪个开始下载
        val range = if (data.totalSize != 0L) {
            "bytes=${data.currentSize}-"
        }else{
            "bytes=${data.currentSize}-"
        }

        // Client with 60-second connect, read and write timeouts whose sockets come from
        // DownloadSocketFactory; the interceptor passes each request through unchanged.
        val retrofit = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).socketFactory(DownloadSocketFactory())
            .retryOnConnectionFailure(true).addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request())
            })
            .writeTimeout(60, TimeUnit.SECONDS).build()

        // Same base URL and executor pattern as download, so writeResponseToDisk2 runs on a
        // background thread.
        val retrofitBuilde = Retrofit.Builder().baseUrl("https://www.placeholder.example").client(retrofit)
            .callbackExecutor(Executors.newSingleThreadExecutor()).build()

        // The range holds the resume offset, for example currentSize 1048576 gives
        // "bytes=1048576-".
        val call = retrofitBuilde.create(DownloadService::class.java).download(range, data.url)

        logD("range ： $range")

        CallResponseData(data.id, call)


        // enqueue returns at once; exactly one of the two callbacks runs later on the executor
        // thread.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                writeResponseToDisk2(file, response, downloadListener, data)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                downloadListener.onFail(t)
            }
        })

        // Each call to download2 adds one entry pairing data.id with its Call; hasDownLoadTask and
        // DownLoadTaskMoreThanOne read only the size of this list.
        DownloadGame.callList.add(CallResponseData(data.id, call))

    }

    /**
     * 是否有下载任务
     */
    fun hasDownLoadTask(): Boolean {
        // Returns true when callList holds at least one call; any exception while reading it
        // yields false.
        try {
            logD(" DownLoadListActivity.callList ${DownloadGame.callList}")
            if (DownloadGame.callList.isEmpty()) {
                return false
            } else {
                return true
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * True only for two or more registered calls: a size of 2 gives true, and a size of 1 or 0
     * gives false; exceptions give false.
     */
    fun DownLoadTaskMoreThanOne(): Boolean {
        try {
            logD(" DownLoadListActivity.callList ${DownloadGame.callList}")
            if (DownloadGame.callList.size > 1) {
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }


    private fun writeResponseToDisk(
        path: String, response: Response<ResponseBody>, downloadListener: DownloadListener
    ) {
        // A response without a body is skipped entirely, and the listener then gets no callback.
        response.body()?.let {
            //文件总长度
            logD("download  totle response.body()!!.contentLength() : ${response.body()!!.contentLength()}")
            writeFileFromIS(File(path), response.body()!!.byteStream(), response.body()!!.contentLength(), downloadListener)
        }
    }

    internal fun writeResponseToDisk2(
        file: File, response: Response<ResponseBody>, downLoadListener: DownloadListener,
        data: DownLoadGameInfo
    ) {
        // The body is non-null on success; the elvis branch below handles a missing body.
        response.body()?.let {
            logD("download  从response获取输入流以及总大小")

            //服务器返回完整文件时，从头开始写
            if (response.code() == 200 && data.currentSize > 0L) {
                // A 200 instead of 206 means the Range was ignored and the body starts at byte 0.
                // For example, with currentSize 3000, the file is truncated and the counters
                // cleared, so the old bytes are not followed by a second copy.
                data.currentSize = 0L
                data.totalSize = 0L
                // Writing an empty array truncates the file to zero length.
                file.writeBytes(ByteArray(0))
            }

            // totalSize is set only when it is still 0. On a 206 resume the contentLength covers
            // only the remaining bytes (6,000 of 10,000 after 4,000), so the stored total keeps
            // progress relative to the whole file.
            if (data.totalSize != 0L) {
            }else{
                // Persisted so a later resume keeps the full size; contentLength is -1 when the
                // server sends no length.
                data.totalSize = response.body()!!.contentLength()
                //更新下数据库
                downLoadInfoDao()?.update(data)
             }
            //文件总长度
            logD("download  totle response.body()!!.contentLength() : ${response.body()!!.contentLength()}")
            // data is passed along so writeFileFromIS2 can seek to currentSize.
            writeFileFromIS2(file, response.body()!!.byteStream(), data.totalSize, downLoadListener,data)
        } ?: let {
            // Without a body, the user sees a toast and the record is saved as
            // GAME_DOWNLOAD_FAILD; the listener is not called.
            logD("download  从response获取输入流以及总大小0000")
            logD("data  ${data}")
            toast("下载失败 请重试")
            data.downLoadState = GAME_DOWNLOAD_FAILD
            downLoadInfoDao()?.update(data)
        }
    }

    private fun writeFileFromIS(
        file: File, `is`: InputStream, totalLength: Long, downloadListener: DownloadListener
    ) {
        var os: OutputStream? = null
        // onStart fires before any file work, so a creation failure below can follow it with
        // onFail.
        downloadListener.onStart()
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdir()
            }
            try {
                file.createNewFile() // 创建文件
                //保证能读写文件
                file.setReadable(true, false)//设置可读权限
                file.setWritable(true, true)//设置写权限
                file.setExecutable(true, true)//设置可执行权限
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onFail(e)
            }
        }
        try {
            // FileOutputStream without append overwrites from byte 0, so this path always restarts
            // the file.
            os = BufferedOutputStream(FileOutputStream(file))
            val data = ByteArray(sBufferSize)
            var len: Int
            var curLength: Long = 0
            while (`is`.read(data, 0, sBufferSize).also { len = it } != -1) {
                os.write(data, 0, len)
                curLength += len.toLong()
                // Integer percentage, for example 4,096 of 16,384 bytes gives 25; the second
                // argument is always 0 here, unlike in writeFileFromIS2.
                val progress = (curLength * 100 / totalLength).toInt()
                downloadListener.onProgress(progress, 0.toLong())
            }

            //下载完成
            downloadListener.onFinish(file.absolutePath)

        } catch (e: IOException) {
            e.printStackTrace()
            downloadListener.onFail(e)
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                `is`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun writeFileFromIS2(
        file: File, `is`: InputStream, totalLength: Long, downloadListener: DownloadListener,
        data: DownLoadGameInfo
    ) {
        // Resumable copy that writes at data.currentSize instead of truncating.
        downloadListener.onStart()

        //设置从文件哪里开始写
        val os = RandomAccessFile(file, "rw")
        // New bytes land right after the kept prefix; after a 200 reset currentSize is 0, so
        // writing starts at the head.
        os.seek(data.currentSize)
        // The count starts at the offset: with currentSize 4,000, total 10,000 and 1,000 bytes
        // read, it reaches 5,000, which is 50%.
        var curLength: Long = data.currentSize
        logD("download writeFileFromIS2 currentLength:$curLength ")

        try {
            // This local buffer shadows the DownLoadGameInfo parameter for the rest of the try
            // block.
            val data = ByteArray(sBufferSize)
            var len: Int
            while (`is`.read(data, 0, sBufferSize).also { len = it } != -1) {

                os.write(data, 0, len)
                curLength += len.toLong()
                val progress = (curLength * 100 / totalLength).toInt()
                // The second argument is the absolute byte position in the file; data.currentSize
                // is not changed here, and the count leaves this method only through onProgress.
                downloadListener.onProgress(progress, curLength)
            }
            downloadListener.onFinish(file.absolutePath)
        } catch(e:Exception){
            logD("download IOException $e ")
            e.printStackTrace()
            downloadListener.onFail(e)
        }finally {
            try {
                `is`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 先获取权限再下载。
     */
    fun requestPermisstionAndDownload(
        activity: FragmentActivity, allGrantedBlock: (() -> Unit)? = null, notAllGranted: (() -> Unit)? = null
    ) {
        // PermissionX asks for both storage permissions. onForwardToSettings only shows a toast,
        // allGrantedBlock runs only when both are granted, and notAllGranted runs otherwise;
        // either callback may be null.
        PermissionX.init(activity).permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).onForwardToSettings { _, _ ->
            toast("您需要去应用程序设置当中手动开启读写权限")
        }.request { allGranted, _, _ ->
            if (allGranted) {
                allGrantedBlock?.invoke()
            } else {
                notAllGranted?.invoke()
            }
        }

    }

    /**
     * 下载完成后调用
     * 解压Zip，安装apk，安装xapk
     */
    fun unZipAllTypeApk(data: DownLoadGameInfo) {
        // Entry point after a finished download; installApp below records states and unpacks zips
        // before installing.
        data?.let {
            //解压zip，安装xapk，安装apk
            installApp(data)
        }
    }

    /**
     * Dispatches on the url's extension: apk is installed from getGamePath, zip is unpacked first,
     * xapk and apks share the XAPK route, and any other extension only shows a toast.
     */
    private fun installApp(data: DownLoadGameInfo) {
        with(data) {
            when (FileUtils.getFileExtension(url)) {
                "apk" -> {
                    //通过安装程序安装
                    data.downLoadState = GAME_DOWNLOAD_SUCESS
                    // The state is saved as GAME_DOWNLOAD_SUCESS before the file check, so it is
                    // saved even when the apk is missing.
                    downLoadInfoDao()?.update(data)
                    val file = File(getGamePath(id, url))
                    // AppUtils.installApp starts the system installer only when the file exists.
                    if (FileUtils.isFileExists(file)) AppUtils.installApp(file)
                    else toast("安装失败，apk文件不存在")
                }
                "zip" -> {
                    //解压
                    unZipPackage(data)
                }
                "xapk" -> {
                    //xapk
                    requestPermisstionAndInstallXAPK(data)
                }
                "apks" -> {
                    //xapk
                    requestPermisstionAndInstallXAPK(data)
                }
                else -> {
                    toast("未知的文件类型")
                }
            }
        }

    }

    /**
     * 安装zip，安装xapk，安装apk
     */
    fun installAllTypeApk(data: DownLoadGameInfo) {
        // Install path for an already finished download. apk installs without a state change, zip
        // goes straight to requestPermisstionAndInstall, which expects the archive to be unpacked
        // already, and unknown extensions do nothing.
        when (FileUtils.getFileExtension(data.url)) {
            "apk" -> {
                //通过安装程序安装
                val file = File(getGamePath(data.id, data.url))
                if (FileUtils.isFileExists(file)) AppUtils.installApp(file)
                else toast("安装失败，apk文件不存在")
            }
            "zip" -> {
                requestPermisstionAndInstall(data)
            }
            "xapk" -> {
                requestPermisstionAndInstallXAPK(data)
            }
            "apks" -> {
                requestPermisstionAndInstallXAPK(data)
            }
            else -> {

            }
        }

    }

    //直接安装
    fun installHasUnzipApp(data: DownLoadGameInfo?) {
        data?.let {
            // The record moves to GAME_DOWNLOAD_INSTALLING before files are moved; a null data
            // skips every state update in this method.
            data.downLoadState = GAME_DOWNLOAD_INSTALLING
            downLoadInfoDao()?.update(data)
        }

        //将obb文件移动到指定地方，
        logD("移动文件")
        // Destination is <external storage>/Android/obb/<packageName>; mkdir creates only this
        // last directory level.
        val obbDir = File(Environment.getExternalStorageDirectory().absolutePath + "/Android/obb/" + data?.packageName)
        logD("移动文件   obbDir ${obbDir.absolutePath}")
        if (!obbDir.exists()) {
            obbDir.mkdir()
        }

        logD(
            "src:" + FileUtils.getFileByPath(App.CONTEXT.cacheDir.absolutePath + "/downloadGame/" + data?.id + "/" + data?.packageName).isDirectory
        )
        logD("dest:" + obbDir.isDirectory + " " + obbDir.absolutePath)
        try {
            // Moves the folder named after the package at the archive's top level,
            // "<unzipDir>/<packageName>", into the obb directory; a failure is only printed and
            // installation continues.
            FileUtils.move(
                App.CONTEXT.cacheDir.absolutePath + "/downloadGame/" + data?.id + "/" + data?.packageName,
                obbDir.absolutePath
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        logD("移动文件完成")

        logD("安装 ")
        //获取上一次解压的路径。寻找apk，安装即可
        File(getUnzipDir(data?.id)).let { file ->

            //如果文件夹都不存在，立即结束
            if (file.listFiles() == null) {
                // listFiles() is null when the unpack directory is missing or not a directory; the
                // record is then marked GAME_DOWNLOAD_SUCESS and nothing is installed.
                data?.let {
                    data.downLoadState = GAME_DOWNLOAD_SUCESS
                    downLoadInfoDao()?.update(data)
                }
                return
            }
            if (!file.exists()) {
                data?.let {
                    data.downLoadState = GAME_DOWNLOAD_SUCESS
                    downLoadInfoDao()?.update(data)
                }
                return
            }
            logD("apkfile :" + file.listFiles())
            logD("apkfile :" + file.exists())
            // Only top-level entries are scanned, and any name containing ".apk" matches,
            // including ".apks". When several match, the last one listed wins, and File.listFiles
            // does not define an order.
            var apkfile: File? = null
            file.listFiles()?.forEach {
                logD("apkfile :" + it.absolutePath)
                if (it.name.contains(".apk")) {
                    apkfile = it
                }
            }

            // When no apk matched, the installer is not started.
            apkfile?.let {
                AppUtils.installApp(it)
            }

            data?.let {
                // GAME_DOWNLOAD_ZIP_FINISH is saved right after the installer is launched, whether
                // or not an apk was found.
                data.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
                downLoadInfoDao()?.update(data)
            }
        }
    }

    /**
     * 安装 xapk / apks
     */
    fun requestPermisstionAndInstallXAPK(data: DownLoadGameInfo) {
        //8.0安装权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 on, installing packages needs the unknown-sources permission. If it
            // is missing, this app's settings page opens, the record returns to
            // GAME_DOWNLOAD_SUCESS, and nothing is installed in this call.
            val b = App.CONTEXT.getPackageManager().canRequestPackageInstalls()
            if (!b) {
                val packageURI: Uri = Uri.parse("package:" + App.CONTEXT.packageName)
                val intent: Intent = Intent(
                    android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI
                )
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                App.CONTEXT.startActivity(intent)
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
                return
            }
        }

        // Uses MainActivity.mainActivity, and the !! throws if it is null at this point.
        PermissionX.init(MainActivity.mainActivity!!).permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).onForwardToSettings { _, _ ->
            toast("您需要去应用程序设置当中手动开启读写权限")
            data.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(data)
        }.request { allGranted, _, _ ->
            if (allGranted) {

                // Runs on the IO dispatcher. The record is marked GAME_DOWNLOAD_INSTALLING first,
                // and if createXapkInstaller returns null nothing installs and that state remains.
                val job = MainScope().launch(Dispatchers.IO) {
                    data.downLoadState = GAME_DOWNLOAD_INSTALLING
                    downLoadInfoDao()?.update(data)

                    var input = createXapkInstaller(data)
                    if (input != null) {
                        input.installXapk(App.CONTEXT)
                    }
                }
                job.invokeOnCompletion {
                    job.cancel()
                }

            } else {
                toast("未获取到对应权限")
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
            }
        }
    }

    fun requestPermisstionAndInstall(data: DownLoadGameInfo) {


        //8.0安装权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same unknown-sources check as in requestPermisstionAndInstallXAPK, with the same
            // reset to GAME_DOWNLOAD_SUCESS when permission is missing.
            val b = App.CONTEXT.getPackageManager().canRequestPackageInstalls()
            if (!b) {
                val packageURI: Uri = Uri.parse("package:" + App.CONTEXT.packageName)
                val intent: Intent = Intent(
                    android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                App.CONTEXT.startActivity(intent)

                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)

                return
            }
        }

        PermissionX.init(MainActivity.mainActivity!!).permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).onForwardToSettings { _, _ ->
            toast("您需要去应用程序设置当中手动开启读写权限")
            data.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(data)
        }.request { allGranted, _, _ ->
            if (allGranted) {
                // installHasUnzipApp moves directories and lists files, so it runs on the IO
                // dispatcher.
                GlobalScope.launch(Dispatchers.IO) {
                    installHasUnzipApp(data)
                }

            } else {
                toast("未获取到对应权限")
                data.downLoadState = GAME_DOWNLOAD_SUCESS
                downLoadInfoDao()?.update(data)
            }
        }
    }

    /**
     * 下载完zip后，进行解压缩
     */
    fun unZipPackage(data: DownLoadGameInfo) {

        // A non-empty unpack directory counts as already unpacked and skips extraction. Otherwise
        // the state goes to GAME_DOWNLOAD_ZIPPING and unZipFolder runs; a failure saves
        // GAME_DOWNLOAD_FAILD and stops, and success falls through to installation.
        val job = MainScope().launch(Dispatchers.IO, block = {
            //如果存在且不为空，则不进行解压
            if (File(getUnzipDir(data.id)).exists() && !File(getUnzipDir(data.id)).listFiles().isNullOrEmpty()) {

            } else {
                // Saved before extraction so the record shows the unpacking stage while it runs.
                data.downLoadState = GAME_DOWNLOAD_ZIPPING
                downLoadInfoDao()?.update(data)
                //解压成功后，更改状态，然后安装
                if (!unZipFolder(getGamePath(data.id, data.url), getUnzipDir(data.id))) {
                    toast("解压失败 请重试")
                    data.downLoadState = GAME_DOWNLOAD_FAILD
                    downLoadInfoDao()?.update(data)
                    return@launch
                }
            }
            //进行安装
            withContext(Dispatchers.Main) {
                // The permission flow works with the activity, so it is started on the main
                // dispatcher.
                requestPermisstionAndInstall(data)
            }
        })
        job.invokeOnCompletion {
            job.cancel()
        }
    }

    /**
     * 解压压缩包
     *
     * @param zipFileString 压缩包的路径
     * @param outPathString 输出路径
     */
    fun unZipFolder(zipFileString: String?, outPathString: String): Boolean {
        // Streams entries with ZipInputStream and writes each one under outPathString. Any
        // exception deletes the whole output directory and returns false, so a partial result is
        // never mistaken for a finished unpack by unZipPackage.
        try {

            val inZip = ZipInputStream(FileInputStream(zipFileString))
            var zipEntry: ZipEntry? = null
            var szName: String = ""

            while (true) {
                // nextEntry returns null after the last entry, which ends the loop.
                zipEntry = inZip.nextEntry ?: break

                szName = zipEntry.name

                // 跳过会写到输出目录之外的条目
                if (!File(outPathString + File.separator + szName).canonicalPath
                        .startsWith(File(outPathString).canonicalPath + File.separator)
                ) {
                    // For example, entry "../x.apk" with output "/c/downloadGame/12" resolves to
                    // "/c/downloadGame/x.apk", which lacks the prefix "/c/downloadGame/12/" and is
                    // skipped; the trailing separator also rejects a sibling such as
                    // "/c/downloadGame/123".
                    continue
                }

                if (zipEntry.isDirectory) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length - 1)
                    val folder: File = File(outPathString + File.separator + szName)
                    folder.mkdirs()
                } else {
                    logD(outPathString + File.separator + szName)
                    val file: File = File(outPathString + File.separator + szName)
                    if (!file.exists()) {
                        logD("Create the file:" + outPathString + File.separator + szName)
                        // 获取此文件的父文件, 并创建用于保存zip文件中的文件的目录
                        val parent: File = file.parentFile
                        if (!parent.exists()) {
                            // Entries can arrive before their directory entry, so missing parents
                            // are created here.
                            parent.mkdirs()
                        }
                        file.createNewFile()
                    }
                    // 获取文件的输出流
                    val out: FileOutputStream = FileOutputStream(file)
                    var numBytesRead = 0
                    val buffer = ByteArray(1024)
                    // 读取（字节）字节到缓冲区
                    numBytesRead = inZip.read(buffer)
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while (numBytesRead != -1) {
                        // 从缓冲区(0)位置写入（字节）字节
                        out.write(buffer, 0, numBytesRead)
                        // Flushes after every 1024-byte chunk.
                        out.flush()


                        numBytesRead = inZip.read(buffer)
                    }
                    out.close()
                }
            }
            inZip.close()

        } catch (e: Exception) {
            e.printStackTrace()
            // Removes everything extracted so far on any failure.
            File(outPathString).deleteRecursively()
            return false
        }
        return true
    }


    fun getMobileAndroidObbDir(id: String?, packageName: String?): String {
        // Builds <external storage>/Android/obb/<packageName> with the same layout
        // installHasUnzipApp uses, creates it if missing, and returns the absolute path.
        val dir =
            Environment.getExternalStorageDirectory().absolutePath + "/Android/obb/" + packageName
        val file = File(dir)
        FileUtils.createOrExistsDir(file.absolutePath)
        logD("getMobileAndroidObbDir:" + file.absolutePath)
        return file.absolutePath
    }

    fun isSDCardEnableByEnvironment(): Boolean {
        // True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * 初始化通知栏
     */
    fun initDownloadNotification(context: Context) {
        // Notification channels exist only from API 26 on; creating a channel again with the same
        // id keeps any settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = "下载通知"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(notificationChannelId, name, importance)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            // A null sound keeps the repeated download notifications silent.
            channel.setSound(null, null)

            // 注册通道

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun showDownloadNotification(context: Service, desc: String = "") {
        // Builds and posts the notification, then passes the same id to startForeground, which
        // turns the service into a foreground service showing this notification.
        notification = NotificationCompat.Builder(context, notificationChannelId)
            .setSmallIcon(R.mipmap.ic_game_icon_default).setContentTitle(desc)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SERVICE).setAutoCancel(true).build()

        //显示一个通知
        with(NotificationManagerCompat.from(context)) {
            notify(DOWNLOAD_NOTIFICATION_ID, notification!!)
        }

        context.startForeground(DOWNLOAD_NOTIFICATION_ID, notification)
    }

    fun showDownloadNotification(context: Context, desc: String = "") {
        // Same notification without startForeground; with the shared id it replaces a notification
        // already shown, for example to update the title.
        notification = NotificationCompat.Builder(context, notificationChannelId)
            .setSmallIcon(R.mipmap.ic_game_icon_default).setContentTitle(desc)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_SERVICE).setAutoCancel(true).build()

        with(NotificationManagerCompat.from(context)) {
            notify(DOWNLOAD_NOTIFICATION_ID, notification!!)
        }
    }

    fun reDownLoadGame(id: Int) {
        // Loads the stored record by id and hands it to DownloadGame.downLoadGameBgService; an
        // unknown id or a null dao does nothing.
        var gameInfo = downLoadInfoDao()?.getGameById(id)
        gameInfo?.let {
            DownloadGame.downLoadGameBgService(gameInfo)
        }
    }
}
