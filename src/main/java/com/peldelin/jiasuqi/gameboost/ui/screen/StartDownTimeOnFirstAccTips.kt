/*
 * Suspends until the view model's startDownTime returns and adds nothing else.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

private suspend fun startDownTimeOnFirstAccTips(viewModel: AccViewModel) {
    viewModel.startDownTime()
}
