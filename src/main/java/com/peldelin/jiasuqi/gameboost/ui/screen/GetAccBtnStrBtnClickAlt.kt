/*
 * Calls accBtnClick with its arguments unchanged and gives back that call's result directly.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

fun getAccBtnStrBtnClickAlt(data: ServerData, viewModel: AccViewModel) =
        com.peldelin.jiasuqi.gameboost.ui.screen.accBtnClick(data, viewModel)
