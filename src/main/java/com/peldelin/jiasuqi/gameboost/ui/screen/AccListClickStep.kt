/*
 * Forwards a list item click, with its download record, to accListClickUpdate.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.home.accListClickUpdate
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

/**
 * A null downLoadInfo is passed through unchanged.
 */
internal fun accListClickStep(
    downLoadInfo: DownLoadGameInfo?,
    data: ServerData,
    viewModel: AccViewModel
) = accListClickUpdate(downLoadInfo, data, viewModel)
