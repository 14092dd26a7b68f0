/*
 * Calls accListClickUpdate from the home package with all three arguments untouched, so its result
 * is exactly what this returns.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.db.DownLoadGameInfo
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun getAccBtnStrListClickAlt(downLoadInfo: DownLoadGameInfo, data: ServerData, viewModel: AccViewModel) =
        com.peldelin.jiasuqi.gameboost.ui.home.accListClickUpdate(downLoadInfo, data, viewModel)
