package com.peldelin.jiasuqi.gameboost.ui.screen

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.peldelin.jiasuqi.gameboost.R
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.ui.theme.Colors
import com.peldelin.jiasuqi.gameboost.util.CustomerServiceHelper
import com.peldelin.jiasuqi.gameboost.util.timerFormat
import com.peldelin.jiasuqi.gameboost.viewmodel.accTime

/**
 * Fills the app bar's trailing row: an optional title and timer column, then customer-service and
 * info icons.
 */
class AppBarContent(
    private val scrollState: ScrollState,
    private val gameData: ServerData?,
    private val showInfoDialog: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        // Show the game title and timer in the app bar once the page has scrolled far enough
        if (scrollState.value > 320f) {
            // weight needs RowScope, hence with(rowScope). The column takes the leftover width,
            // pushing the icons to the end.
            Column(
                modifier = with(rowScope) { Modifier.weight(1f) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null game shows an empty title, not the text "null".
                Text(
                    gameData?.game_name ?: "",
                    style = TextStyle(
                        color = Colors.text_gray_0d7,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400
                    )
                )
                Text(
                    timerFormat(accTime.value),
                    style = TextStyle(
                        color = Colors.text_gray_0d7,
                        fontSize = 13.sp
                    )
                )
            }
        }
        
        val scope = rememberCoroutineScope()
        AsyncImage(
            R.mipmap.ic_acc_kefu, "", Modifier
                .padding(end = 8.dp)
                .size(28.dp)
                .clickable(remember { MutableInteractionSource() }, indication = null) {
                    CustomerServiceHelper.startHelperPage()
                }
        )
        AsyncImage(
            R.mipmap.ic_acc_info, "", Modifier
                .padding(end = 16.dp)
                .size(28.dp)
                .clickable(remember { MutableInteractionSource() }, indication = null) {
                    // Only sets the flag; the caller owns the state and shows the dialog.
                    showInfoDialog.value = true
                }
        )
    }
}
