/*
 * Restarts every download whose state is init, cancelled or failed, skipping a null list and null
 * entries. On mobile data without Wi-Fi, if such an item exists, the restart loop is stored in
 * downLoadTipsAction and the no-Wi-Fi dialog flag is raised instead. Otherwise, the downloads
 * restart at once.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.download.DownloadGameUtil
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_CANCEL
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_FAILD
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INIT
import com.peldelin.jiasuqi.gameboost.ui.dialog.downLoadTipsAction
import com.peldelin.jiasuqi.gameboost.ui.dialog.showDownloadNoWifiTipsDialog
import com.blankj.utilcode.util.NetworkUtils

fun resumeDownloadsOnNetwork(dataList: List<DownLoadGameInfo?>?) {
    // Both conditions must hold, so the direct restart runs whenever Wi-Fi is available or
    // isMobileData is false.
    if (!NetworkUtils.isWifiAvailable() && NetworkUtils.isMobileData()
    ) {
        // Comparing with true turns a null list into false. A list with no init, cancelled or
        // failed items also skips the dialog.
        if (dataList?.any { it != null && (it.downLoadState == GAME_DOWNLOAD_INIT || it.downLoadState == GAME_DOWNLOAD_CANCEL || it.downLoadState == GAME_DOWNLOAD_FAILD) } == true) {
            // Show confirmation dialog first
            downLoadTipsAction = {
                dataList.forEach { gameItem ->
                    if (gameItem != null && (gameItem.downLoadState == GAME_DOWNLOAD_INIT || gameItem.downLoadState == GAME_DOWNLOAD_CANCEL || gameItem.downLoadState == GAME_DOWNLOAD_FAILD)) {
                        DownloadGameUtil.reDownLoadGame(gameItem.id)
                    }
                }
            }
            // Only the flag is set here, so nothing restarts until downLoadTipsAction is invoked.
            showDownloadNoWifiTipsDialog.value = true
            // Returning here skips the direct loop below, so the downloads are not restarted
            // twice.
            return
        }
    }
    // On Wi-Fi, or nothing to resume: resume directly
    dataList?.forEach { gameItem ->
        if (gameItem != null && (gameItem.downLoadState == GAME_DOWNLOAD_INIT || gameItem.downLoadState == GAME_DOWNLOAD_CANCEL || gameItem.downLoadState == GAME_DOWNLOAD_FAILD)) {
            DownloadGameUtil.reDownLoadGame(gameItem.id)
        }
    }
}
