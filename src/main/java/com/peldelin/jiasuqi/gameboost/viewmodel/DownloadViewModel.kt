/*
 * Runs an in-app APK update download and exposes its progress and speed as Compose state.
 * updateApk either installs a finished download or starts downloadFile, whose listener callbacks
 * write percentages or the companion's status codes into downloadProgressState and report the
 * result through addSensorsEventV2. getDownloadSpeed runs on its own, polling the size of ak.apk
 * in the files directory to fill speedTextStr.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.BaseGameViewModel
import com.peldelin.jiasuqi.gameboost.download.DownloadListener
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.util.downloadFile
import com.peldelin.jiasuqi.gameboost.util.getFormatFileSize
import com.peldelin.jiasuqi.gameboost.util.version
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.delay

class DownloadViewModel : BaseGameViewModel() {
    val chooseTab = mutableStateOf(1)
    /**
     * -1 until a download starts, then a 0..100 percentage or DOWNLOAD_START, DOWNLOAD_SUCCESS or
     * DOWNLOAD_FAIL.
     */
    val downloadProgressState = mutableStateOf(-1)
    var speedTextStr: MutableState<String> = mutableStateOf("0.0KB/s")

    fun updateApk(url: String?) {
        // Once a download has succeeded, another call installs ak.apk from the files directory
        // instead of downloading again.
        if (downloadProgressState.value == DOWNLOAD_SUCCESS) {
            AppUtils.installApp(App.CONTEXT.filesDir.absolutePath + "/ak" + ".apk")
        } else {
            // This is set before the null check, so a null url leaves the state at DOWNLOAD_START
            // with no download running.
            downloadProgressState.value = DOWNLOAD_START
            url?.let {
                downloadFile(it, object : DownloadListener() {
                    override fun onStart() {
                        super.onStart()
                        downloadProgressState.value = DOWNLOAD_START
                    }

                    override fun onProgress(progress: Int, totalSize: Long) {
                        super.onProgress(progress, 0L)
                        downloadProgressState.value = progress
                    }

                    override fun onFinish(path: String) {
                        super.onFinish(path)
                        // Result "1" marks success and "2" in onFail marks failure, each sent with
                        // the local version.
                        addSensorsEventV2(
                            "Update_process", mapOf(
                                "result" to "1",
                                "localversion" to version.toString()
                            )
                        )
                        downloadProgressState.value = DOWNLOAD_SUCCESS
                        AppUtils.installApp(path)
                    }

                    override fun onFail(e: Throwable) {
                        super.onFail(e)
                        addSensorsEventV2(
                            "Update_process", mapOf(
                                "result" to "2",
                                "errorcode" to e.message.toString(),
                                "localversion" to version.toString()
                            )
                        )
                        // Only DOWNLOAD_SUCCESS takes the install branch, so a later updateApk
                        // call starts the download again.
                        downloadProgressState.value = DOWNLOAD_FAIL
                    }
                })
            }
        }
    }

    fun getDownloadSpeed() {
        var beforeSize = 0L
        var nowSize: Long
        launch {
            delay(500)
            while (true) {
                // A missing file counts as 0 bytes. For example, going from 1,000,000 to 1,300,000
                // bytes gives 600,000 bytes per second.
                nowSize = (FileUtils.getFileByPath(
                    App.CONTEXT.filesDir.absolutePath + "/ak" + ".apk"
                )?.length()) ?: 0L
                // Sampled every 500 ms, so the growth is doubled to get bytes per second
                speedTextStr.value = getFormatFileSize((nowSize - beforeSize) * 2, 1024) + "/s"
                if (nowSize != beforeSize) {
                    beforeSize = nowSize
                }
                delay(500)
            }
        }
    }

    companion object {
        /**
         * Percentages stay within 0..100, so the 200, 300 and 400 codes never clash with progress.
         */
        val DOWNLOAD_PROGRESS = 0..100
        const val DOWNLOAD_START = 200
        const val DOWNLOAD_SUCCESS = 300
        const val DOWNLOAD_FAIL = 400
    }
}
