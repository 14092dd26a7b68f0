/*
 * Download button action for the update dialog: it reads the current download progress as an Int
 * and, unless that value is 200 or falls in DownloadViewModel.DOWNLOAD_PROGRESS, calls updateApk
 * with the file URL.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel

internal class UpdateDialogDownloadAction(
    private val downloadViewModel: DownloadViewModel,
    private val updateData: UpdateV2Data?,
): () -> Unit {
    override fun invoke(): Unit {
        val progress = downloadViewModel.downloadProgressState.value.toInt()
        if (
            progress == 200 ||
            progress in DownloadViewModel.DOWNLOAD_PROGRESS
        ) {                                // 下载成功事件/下载中不允许点击
            return
        }
        // A null updateData passes null as the URL.
        downloadViewModel.updateApk(updateData?.file_url)
    }
}
