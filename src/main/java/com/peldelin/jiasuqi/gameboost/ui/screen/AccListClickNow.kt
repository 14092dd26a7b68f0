/*
 * Hands the DownLoadGameInfo, server data and view model unchanged to accListClickUpdate in the
 * home package, returning its result as is.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun accListClickNow(downLoadGameInfo: DownLoadGameInfo, data: ServerData, viewModel: AccViewModel) =
        com.peldelin.jiasuqi.gameboost.ui.home.accListClickUpdate(downLoadGameInfo, data, viewModel)
