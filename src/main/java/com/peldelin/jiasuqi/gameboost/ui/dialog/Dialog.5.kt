/*
 * Shows a dialog only while the caller's Boolean state is true and hides it by setting that state
 * to false when dismissal is requested. The content comes from PushTipsDialog2, which gets the
 * same state object.
 */
package com.peldelin.jiasuqi.gameboost.ui.dialog

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.ui.screen.LocalNavController
import com.peldelin.jiasuqi.gameboost.util.UserInfo
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.DownloadViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.switchVipTime
import kotlinx.coroutines.launch

object Dialog {

    @Composable
    fun PushTipsDialog(showDialog: MutableState<Boolean>){
        // Reading the value here ties this composable to the state, so changing it adds or removes
        // the dialog window on recomposition.
        if (showDialog.value) {
            androidx.compose.ui.window.Dialog(
                onDismissRequest = {
                    showDialog.value = false
                }) {
                // Passing the same state lets the content read or change whether the dialog stays
                // open.
                PushTipsDialog2(showDialog)
            }
        }
    }
}
