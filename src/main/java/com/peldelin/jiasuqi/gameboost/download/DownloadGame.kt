/*
 * Starts game downloads and keeps their saved records in step with progress. A resume goes through
 * downloadGame into startDownLoadTask, which marks the record as downloading, saves it and hands
 * it to DownloadGameUtil with a listener that writes state back to the database. New downloads go
 * through startGameDownLoad, which starts DownLoadGameService in the foreground. callList holds
 * CallResponseData entries with an id and a cancellable call. Finishing, failing and removeTask
 * drop entries from it.
 */
package com.peldelin.jiasuqi.gameboost.download

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateListOf
import androidx.core.content.ContextCompat
import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.CallResponseData
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.util.addBuriedPointEventV2
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD
import com.peldelin.jiasuqi.gameboost.util.toJsonString
import com.blankj.utilcode.util.ServiceUtils

object DownloadGame {
    val callList = mutableStateListOf<CallResponseData>()
    fun downloadGame(data: DownLoadGameInfo, context: Context){
        logD("DownLoadGameInfo=$data")
        // Asks the server for bytes from currentSize to the end, e.g. currentSize 1048576 gives
        // "bytes=1048576-", and 0 gives the whole file.
        val range = if(data.totalSize == 0L){
            "bytes=${data.currentSize}-"
        }else{//断点续传
            "bytes=${data.currentSize}-"
        }
        wifiDialog(context, data, range)
    }
    /**
     * 确认下载：记入下载列表（已在列表中的沿用原记录），再开始后台下载
     */
    fun startGameDownLoad(url: String, gameName: String, id: Int, packageName: String = ""){
        // An existing record for this id is reused so its saved progress is kept; if the DAO is
        // null, a new record is built but nothing is stored.
        val data = downLoadInfoDao()?.getGameById(id)
            ?: DownLoadGameInfo(id = id, gameName = gameName, url = url, packageName = packageName).also {
                downLoadInfoDao()?.insert(it)
            }
        downLoadGameBgService(data)
    }
    fun downLoadGameBgService(data: DownLoadGameInfo){
        logD("downLoadGameBgService")
        // Any exception from starting the foreground service is only logged, so callers get no
        // signal that nothing started.
        val intent = Intent(App.CONTEXT, DownLoadGameService::class.java)
        intent.putExtra("data", data)
        intent.action = "start"
        try {
            ContextCompat.startForegroundService(App.CONTEXT, intent)
        }catch (e: Exception){
            e.message?.let { logD(it) }
        }
    }
    private fun wifiDialog(context: Context, data: DownLoadGameInfo, range: String){
        startDownLoadTask(data, range, context)
    }
    /**
     * One timestamp shared by every task started here, used to throttle progress writes.
     */
    var currentTime: Long = 0
    private fun startDownLoadTask(data: DownLoadGameInfo, range: String, context: Context = App.CONTEXT){
        data.downLoadState = GAME_DOWNLOAD_DOWNLOADING
        addBuriedPointEventV2(
            "download_game",
            toJsonString(
                mapOf(
                    "url" to data.url.toString(),
                    "game_name" to data.gameName
                )
            )
        )
        downLoadInfoDao()?.update(data)
        currentTime = System.currentTimeMillis()
        DownloadGameUtil.downloadGame(
            data,
            DownloadGameUtil.getGamePath(data.id, data.url),
            object : DownloadListener() {
                override fun onStart() {
                    logD("onStart")
                    currentTime = System.currentTimeMillis()
                    data.downLoadState = GAME_DOWNLOAD_DOWNLOADING
                    downLoadInfoDao()?.update(data)
                }

                // data is updated on every call, with negative progress stored as 0.
                override fun onProgress(progress: Int, currentLength: Long) {
                    data.downLoadState = GAME_DOWNLOAD_DOWNLOADING
                    data.downProgress = progress
                    if(progress < 0){
                        data.downProgress = 0
                    }
                    data.currentSize = currentLength
                    // Writes at most about every 500 ms: with currentTime 1000, a call at 1400
                    // only updates data, one at 1501 saves and sets currentTime to 1501.
                    if(System.currentTimeMillis() - currentTime > 500){
                        logD("postValue progress id:${data.id} : $progress")
                        downLoadInfoDao()?.update(data)
                        currentTime = System.currentTimeMillis()
                    }
                }

                override fun onFinish(path: String) {

                    data.downLoadState = GAME_DOWNLOAD_SUCESS
                    downLoadInfoDao()?.update(data)
                    logD("path : $path")
                    DownloadGameUtil.showDownloadNotification(context, "游戏下载完成")
                    removeCall(data)
                    // The service gets "close" only if it is running and no other call remains
                    // after this one is removed.
                    if(ServiceUtils.isServiceRunning(DownLoadGameService::class.java) && callList.size == 0){
                        val intent = Intent(App.CONTEXT, DownLoadGameService::class.java)
                        intent.action = "close"
                        App.CONTEXT.startService(intent)
                    }
                }

                override fun onFail(e: Throwable) {
                    logD("onFail : ${e.message}")
                    // Case-sensitive checks: a message containing "closed" or "CANCEL" means
                    // cancelled, and any other or null message means failed.
                    if(e.message?.contains("closed")==true){
                        data.downLoadState = GAME_DOWNLOAD_CANCEL
                    }else if(e.message?.contains("CANCEL")==true){
                        data.downLoadState = GAME_DOWNLOAD_CANCEL
                    }else{
                        data.downLoadState = GAME_DOWNLOAD_FAILD
                    }
                    downLoadInfoDao()?.update(data)
                    removeCall(data)
                }
            },
            range
        )
    }

    internal fun removeCall(data: DownLoadGameInfo){
        try{
            // index ends at the last entry with this id, so only that entry is removed, and an
            // absent id changes nothing.
            var index = -1
            callList.forEachIndexed { i, any ->
                if(any.id == data.id){
                    index = i
                }
            }
            if(index != -1){
                callList.removeAt(index)
            }
        }catch (e: Exception){
            e.message?.let { logD(it) }
        }
    }
    fun removeTask(id: Int): Boolean{
        var flag = false
        // flag becomes true only if cancelling and removing finish without throwing.
        try{
            callList.forEach {
                if(it.id == id){
                    it.call.cancel()
                    callList.firstOrNull { it.id == id }?.let { callList.remove(it) }
                }
            }
            flag = true
        }catch (e: Exception){
            e.message?.let { logD(it) }
        }
        // If mainActivityContext is null the !! throws inside runCatching, so neither the
        // notification refresh nor the cancel runs.
        runCatching {
            DownloadGameUtil.showDownloadNotification(
                MainActivity.mainActivityContext!!,
                if(DownloadGameUtil.DownLoadTaskMoreThanOne())"${callList.size}个游戏正在下载中..." else "游戏正在下载中..."
            )
            if(callList.isEmpty()){
                DownloadGameUtil.cancelNotification()
            }
        }
        return flag
    }
}
