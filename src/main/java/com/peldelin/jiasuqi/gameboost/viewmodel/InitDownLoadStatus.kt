/*
 * Resets download records left in in-between states: downloading becomes cancelled, zipping
 * becomes success, installing becomes zip-finished. Each changed record is saved through the DAO.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_CANCEL
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_DOWNLOADING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INSTALLING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_ZIPPING
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_ZIP_FINISH
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD

//根据本地安装的app初始化下载状态
suspend fun initDownLoadStatusAsync(){
    logD("本地安装了应用: " + "按钮初始化下载状态")
    // If downLoadInfoDao() returns null, nothing is read or changed.
    var allDownLoadInfo = downLoadInfoDao()?.all
    allDownLoadInfo?.forEach { downLoadGameInfo ->
        if (downLoadGameInfo?.downLoadState == GAME_DOWNLOAD_DOWNLOADING) {
            downLoadGameInfo.downLoadState = GAME_DOWNLOAD_CANCEL
            // Each change is written back at once, one update per matching check.
            downLoadInfoDao()?.update(downLoadGameInfo)
        }
        if (downLoadGameInfo?.downLoadState == GAME_DOWNLOAD_ZIPPING) {
            downLoadGameInfo.downLoadState = GAME_DOWNLOAD_SUCESS
            downLoadInfoDao()?.update(downLoadGameInfo)
        }
        if (downLoadGameInfo?.downLoadState == GAME_DOWNLOAD_INSTALLING) {
            downLoadGameInfo.downLoadState = GAME_DOWNLOAD_ZIP_FINISH
            downLoadInfoDao()?.update(downLoadGameInfo)
        }
    }
}
