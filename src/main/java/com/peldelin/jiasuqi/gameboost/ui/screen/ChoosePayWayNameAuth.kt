/*
 * Runs a name-auth check and acts on the result code in its callback: codes 0 and 1001 both start
 * an Alipay order and then hide the sheet, 1002 raises the shared auth-dialog flag, and any other
 * code does nothing.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserCenterViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
suspend fun choosePayWayNameAuth(
    acViewModel: AccViewModel,
    viewModel: UserCenterViewModel,
    scope: CoroutineScope,
    state: ModalBottomSheetState
) {
    acViewModel.nameAuthCheck(false) { code, msg ->
        when (code) {
            0 -> {
                viewModel.createAliPayOrder()
                // Hiding is launched on the passed scope rather than awaited, after the order
                // request has been started.
                scope.launch {
                    state.hide()
                }
            }
            1001 -> {
                viewModel.createAliPayOrder()
                scope.launch {
                    state.hide()
                }
            }
            // Real-name authentication is still required
            1002 -> {
                // The flag is reached through the class name, so it is shared by all AccViewModel
                // instances, and the sheet stays open.
                AccViewModel.showNameAuthDialog.value = true
            }
        }
    }
}
