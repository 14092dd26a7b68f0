/*
 * A no-argument action that, when invoked, hands the config data it was built with to the view
 * model's setConfig.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import com.peldelin.jiasuqi.gameboost.mode.DuckConfigData
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

private class SetConfigAction(
  private val viewModel: AccViewModel,
  private val data: DuckConfigData
) : () -> Unit {
    override fun invoke() {
        viewModel.setConfig(data)
    }
}
