/*
 * Decides what a download request for a server game does: if any saved record has its game_id,
 * DownloadGameUtil restarts it; otherwise free internal storage is checked before the download
 * dialog opens.
 */
@file:JvmName("DownloadGameKt")

package com.peldelin.jiasuqi.gameboost.download

import android.os.Handler
import android.os.Looper
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.blankj.utilcode.util.SDCardUtils

fun downLoadGame(homedata: ServerData){
    var isDownloading = false
    downLoadInfoDao()?.getAll()?.forEach {
        if(it?.id == homedata.game_id){
            isDownloading = true
        }
    }
    if(isDownloading){
        //已经存在下载列表中
        DownloadGameUtil.reDownLoadGame(homedata.game_id)
    }else{
        val file_size = homedata.game_version?.file_size ?: 0L
        // Needs free space of twice the file size, e.g. 500 MB needs 1000 MB; a missing
        // game_version counts as size 0.
        if(SDCardUtils.getInternalAvailableSize() < file_size*2){
            Dialog.showNoSpaceDialogState.value = true
        }else{
            Dialog.showGameDownLoadDialog(homedata)
        }
    }
}

// 在主线程延迟执行 r
fun postDelay(delay: Long, r: () -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({ r() }, delay)
}
