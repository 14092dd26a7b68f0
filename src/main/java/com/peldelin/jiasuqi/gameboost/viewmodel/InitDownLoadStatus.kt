package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.peldelin.jiasuqi.gameboost.util.logD

//根据本地安装的app初始化下载状态
suspend fun initDownLoadStatusAsync(){
    logD("本地安装了应用: " + "按钮初始化下载状态")
    // A null DAO or null list leaves every state unchanged.
    var allDownLoadInfo = downLoadInfoDao()?.all
    allDownLoadInfo?.forEach { downLoadGameInfo ->
        if (downLoadGameInfo?.downLoadState == 22) {
            // Checks run in order on the same record; 77, 33 and 66 match no later check, so each
            // record changes at most once.
            downLoadGameInfo.downLoadState = 77
            downLoadInfoDao()?.update(downLoadGameInfo)
        }
        if (downLoadGameInfo?.downLoadState == 55) {
            downLoadGameInfo.downLoadState = 33
            downLoadInfoDao()?.update(downLoadGameInfo)
        }
        if (downLoadGameInfo?.downLoadState == 88) {
            downLoadGameInfo.downLoadState = 66
            downLoadInfoDao()?.update(downLoadGameInfo)
        }
    }
}
