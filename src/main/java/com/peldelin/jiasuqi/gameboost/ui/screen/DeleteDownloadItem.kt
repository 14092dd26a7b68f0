/*
 * Deletes a downloaded game by removing its task and then deleting its unzip folder and game file.
 * Its database record is then either reset to the initial state or deleted, and update is toggled.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.runtime.MutableState
import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.download.DownloadGame
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INIT
import com.peldelin.jiasuqi.gameboost.ui.home.checkHasGameLocal
import com.peldelin.jiasuqi.gameboost.util.downLoadInfoDao
import com.blankj.utilcode.util.FileUtils
import kotlinx.coroutines.delay

suspend fun deleteDownloadItem(
    item: DownLoadGameInfo,
    update: MutableState<Boolean>,
    nowSize: MutableState<Long>,
    beforeSize: MutableState<Long>,
) {
    DownloadGame.removeTask(item.id)
    // Suspends for 200 ms after removing the task and before any file is deleted.
    delay(200)
    FileUtils.delete(

        FileUtils.getFileByPath(

            DownloadGameUtil.getUnzipDir(

                item.id
            )
        )
    )
    FileUtils.delete(DownloadGameUtil.getGamePath(item.id, item.url))
    // If checkHasGameLocal is true for the package, the record is kept with its state, size and
    // progress zeroed, and the caller's size counters are reset. Otherwise the row is deleted.
    if (checkHasGameLocal(item.packageName)) {
        item.downLoadState = GAME_DOWNLOAD_INIT
        item.currentSize = 0
        item.downProgress = 0
        downLoadInfoDao()?.update(item)
        nowSize.value = 0L
        beforeSize.value = 0L
    } else {
        downLoadInfoDao()?.delete(item)
    }
    // The value is toggled rather than set to true, so every call changes it, even if it was
    // already true.
    update.value = !update.value

}
