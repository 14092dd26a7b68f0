/*
 * Passes the server data and view model straight to accBtnClick, returning whatever that call
 * returns.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun accBtnClickNow(data: ServerData, viewModel: AccViewModel) =
        com.peldelin.jiasuqi.gameboost.ui.screen.accBtnClick(data, viewModel)
