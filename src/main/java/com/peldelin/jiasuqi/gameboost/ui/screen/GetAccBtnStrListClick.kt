/*
 * Forwards the DownLoadGameInfo, server data and view model to the home package's
 * accListClickUpdate and returns its result without change.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun getAccBtnStrListClick(downLoadInfo: DownLoadGameInfo, data: ServerData, viewModel: AccViewModel) =
        com.peldelin.jiasuqi.gameboost.ui.home.accListClickUpdate(downLoadInfo, data, viewModel)
