package com.peldelin.jiasuqi.gameboost.ui.home

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that runs accListClickUpdate with the stored download info, item and view model.
 */
internal class AccListClickUpdateLaunch(
    private val downLoadInfo: DownLoadGameInfo,
    private val item: ServerData,
    private val viewModel: AccViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        accListClickUpdate(downLoadInfo, item, viewModel)
    }
}
