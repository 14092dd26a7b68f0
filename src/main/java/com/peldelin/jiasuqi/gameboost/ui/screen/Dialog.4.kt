/*
 * Renders the accelerator's server choice chips and a reusable modal dialog, and holds
 * update-dialog state in one singleton object. A chip's look comes from the server's selected
 * flag, and a tap hands the server, its game, a composition-bound coroutine scope and the shared
 * AccViewModel to onServerItemClick. The dialog is composed only while the caller's MutableState
 * is true, and it routes dismissal through dismissCommonDialog.
 */
package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog as AndroidDialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.UpdateV2Data
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel

object Dialog {
    /**
     * Nullable and held by a singleton, so every reader sees the same value until it is
     * reassigned.
     */
    var updateData: UpdateV2Data? = null

    /**
     * Compose state in an object: any composable reading it recomposes when it changes, and it
     * starts hidden.
     */
    val showUpdateDialog: MutableState<Boolean> = mutableStateOf(false)

    @Composable
    fun ServerItemView(
        data: ServerData.Server,
        game: ServerData
    ) {
        // Work launched from the click handler in this scope is cancelled when the chip leaves
        // composition.
        val coroutineScope = rememberCoroutineScope()
        // Resolved from the nearest ViewModelStoreOwner, so chips under the same owner share one
        // model.
        val model: AccViewModel = viewModel()
        // Padding comes after background and clickable, so the pill colour and tap area both cover
        // the 22dp horizontal inset.
        val itemModifier = Modifier
            .height(28.dp)
            .wrapContentWidth(Alignment.Start)
            .background(
                brush = if (data.isSelected) Colors.accBtnBg else Colors.textBgGrayBrush,
                shape = RoundedCornerShape(50.dp)
            )
            .clickable(
                onClick = {
                    onServerItemClick(data, coroutineScope, game, model)
                }
            )
            .padding(horizontal = 22.dp, vertical = 0.dp)
        Box(itemModifier, Alignment.Center) {
            Text(
                text = data.zh_name,
                style = TextStyle(color = Colors.white, fontSize = 14.sp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    @Composable
    fun CommonDialog(
        showDialog: MutableState<Boolean>,
        infoData: CommonDialogState,
    ) {
        // Setting the state to false removes the dialog from composition.
        if (showDialog.value) {
            AndroidDialog(
                onDismissRequest = {
                    dismissCommonDialog(showDialog)
                }
            ) {
                CommonDialogContent(infoData, showDialog)
            }
        }
    }
}
