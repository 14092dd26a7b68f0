/*
 * Reports a download-button click to analytics, then runs accListClickUpdate on Dispatchers.Main.
 * On mobile data without Wi-Fi, a record in GAME_DOWNLOAD_FAILD, GAME_DOWNLOAD_CANCEL or
 * GAME_DOWNLOAD_INIT state instead gets a confirmation dialog, and the update is stored for later.
 * The event is sent first, so it is recorded even when the dialog pauses the flow.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_CANCEL
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_FAILD
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_INIT
import com.peldelin.jiasuqi.gameboost.download.GAME_DOWNLOAD_SUCESS
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.dialog.downLoadTipsAction
import com.peldelin.jiasuqi.gameboost.ui.dialog.showDownloadNoWifiTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.home.accListClickUpdate
import com.peldelin.jiasuqi.gameboost.util.addSensorsEventV2
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.blankj.utilcode.util.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportDownloadClick(
    data: ServerData?,
    pageType: String?,
    downLoadInfo: DownLoadGameInfo?,
    viewModel: AccViewModel
) {
    // The button value depends only on whether the record is GAME_DOWNLOAD_SUCESS. A null data
    // makes gameID the text "null".
    val properties: Map<String, String> = mapOf(
        "gameID" to "${data?.game_id}",
        "source" to "$pageType",
        "button" to if (downLoadInfo?.downLoadState == GAME_DOWNLOAD_SUCESS) "安装" else "下载",
    )
    addSensorsEventV2(
        "APPGame_Down",
        properties
    )

    // A null downLoadInfo matches none of the states, so it always goes straight to the update.
    withContext(Dispatchers.IO) {
        // On mobile data without Wi-Fi, these states ask for confirmation before continuing
        if (!NetworkUtils.isWifiAvailable() && NetworkUtils.isMobileData() &&
            (downLoadInfo?.downLoadState == GAME_DOWNLOAD_FAILD ||
                downLoadInfo?.downLoadState == GAME_DOWNLOAD_CANCEL ||
                downLoadInfo?.downLoadState == GAME_DOWNLOAD_INIT)) {
            downLoadTipsAction = {
                accListClickUpdate(downLoadInfo, data!!, viewModel)
            }
            showDownloadNoWifiTipsDialog.value = true
            // Returning here means accListClickUpdate runs only if the dialog later invokes
            // downLoadTipsAction.
            return@withContext
        }

        withContext(Dispatchers.Main) {
            accListClickUpdate(downLoadInfo, data!!, viewModel)
        }
    }
}
