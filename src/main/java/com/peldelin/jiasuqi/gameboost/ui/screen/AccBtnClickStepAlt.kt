/*
 * A second entry point that also hands its arguments unchanged to accBtnClick.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

internal fun accBtnClickStepAlt(data: ServerData, viewModel: AccViewModel) = accBtnClick(data, viewModel)
