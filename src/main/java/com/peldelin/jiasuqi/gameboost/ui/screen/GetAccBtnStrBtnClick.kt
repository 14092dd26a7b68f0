/*
 * Delegates to accBtnClick with the same server data and view model, adding no logic of its own.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun getAccBtnStrBtnClick(data: ServerData, viewModel: AccViewModel) =
        com.peldelin.jiasuqi.gameboost.ui.screen.accBtnClick(data, viewModel)
