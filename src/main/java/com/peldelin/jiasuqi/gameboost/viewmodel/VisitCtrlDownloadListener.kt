/*
 * Logs download progress and, when the download finishes, copies the file URL from the response
 * given at construction into UserInfo; failures are only logged.
 */
package com.peldelin.jiasuqi.gameboost.viewmodel

import com.peldelin.jiasuqi.gameboost.mode.CheckVisitCtrlResp
import com.peldelin.jiasuqi.gameboost.download.DownloadListener
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.util.logD

class VisitCtrlDownloadListener(
    private val resp: CheckVisitCtrlResp
) : DownloadListener() {

    override fun onStart() {
    }
    override fun onProgress(progress: Int, fileLen: Long) {
        logD( "progress=$progress")
    }
    override fun onFinish(path: String) {
        logD( "path=$path")
        // Only this callback sets the URL, so this listener leaves UserInfo untouched if a
        // download fails.
        UserInfo.visitCtrlFileUrl = resp.file_url
    }
    override fun onFail(throwable: Throwable) {
        // A throwable with a null message logs nothing.
        throwable.message?.let { logD( it) }
    }
}
