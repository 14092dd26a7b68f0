/*
 * Passes a button click's server data and view model unchanged to accBtnClick.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

internal fun accBtnClickStep(data: ServerData, viewModel: AccViewModel) = accBtnClick(data, viewModel)
