/*
 * Maps the acceleration button's download actions onto DownloadGame and DownloadGameUtil.
 */
package com.peldelin.jiasuqi.gameboost.download

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

/**
 * 加速按钮上的下载操作：开始下载、暂停、安装
 */
object DownloadManager {

    /**
     * 开始下载（已在下载列表中的继续下载）
     */
    fun startDownload(data: ServerData?, viewModel: AccViewModel, extraText: String = "") {
        // A null game does nothing.
        data?.let { downLoadGame(it) }
    }

    /**
     * 暂停下载：取消下载请求
     */
    fun pauseDownload(gameId: Int) {
        // The task is found by game id; an id with no task leaves the list as it is.
        DownloadGame.removeTask(gameId)
    }

    /**
     * 下载完成的安装；已取消的下载先继续下载
     */
    fun install(downLoadGameInfo: DownLoadGameInfo, data: ServerData?, viewModel: AccViewModel) {
        // A cancelled download has no finished file yet, so it is restarted instead of installed.
        if (downLoadGameInfo.downLoadState == GAME_DOWNLOAD_CANCEL) {
            DownloadGameUtil.reDownLoadGame(downLoadGameInfo.id)
        } else {
            DownloadGameUtil.installApp(downLoadGameInfo)
        }
    }
}
